/*
 * Loads the studies for one exam type and hands them to a SeriesSearchView. onResult maps the exam
 * type to a modality code and builds an end timestamp for the last second of today. It then sends
 * one listStudiesByAiResult request. On the response it parses the result JSON into SeriesEntity
 * items, passes them through filterByType and shows them. Every outcome except a transport message
 * ends in showSeriesSearchResult, with an empty list whenever nothing usable came back.
 */
package cn.quaderex.feitu.presenter.impl;

import android.text.TextUtils;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.callback.ResponseCallback;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExamListPresenter implements ResultCallbackView<Integer> {

    private SeriesSearchView view;
    private static final String TAG = ExamListPresenter.class.getSimpleName();

    public ExamListPresenter(SeriesSearchView view) {
        this.view = view;
    }

    @Override
    public void onResult(int pageSize,
                         int pageNo,
                         String lastStudyTime,
                         final Integer examType,
                         final Boolean isRefresh) {
        // The switch unboxes examType, so examType must not be null. Codes map as 1 to "1", 0 to
        // "2" and 2 to "0"; any other value leaves the modality empty, e.g. examType 5 sends "".
        String modality = "";
        switch (examType) {
            case 1:
                modality = "1";
                break;
            case 0:
                modality = "2";
                break;
            case 2:
                modality = "0";
                break;
            default:
                break;
        }
        // Today in "yyyy/MM/dd" form is turned by formatEndDate into "yyyyMMdd235959", the last
        // second of the day.
        String endDate = DateUtils.formatNow("yyyy/MM/dd");
        String endDateConverted = formatEndDate(endDate);
        LogUtils.debug(TAG, "endDate" + endDateConverted);

        String startDate = "20150815000000";
        String rule = "";

        LogUtils.debug(TAG, "rule :" + rule);

        String hospitalCode = "10001201";

        retrofit2.Call<okhttp3.ResponseBody> seriesEntityCall = ApiService.api.listStudiesByAiResult(
                hospitalCode,
                null,
                null,
                "",
                modality,
                null,
                null,
                null,
                ApiHelper.getToken(),
                startDate,
                endDateConverted,
                0,
                Integer.MAX_VALUE,
                null,
                null,
                null,
                -1,
                -1);
        seriesEntityCall.enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                // A null entity gives an empty list and forces the refresh flag to true, whatever
                // isRefresh was.
                List<SeriesEntity> seriesEntityList = Collections.emptyList();
                if (entity == null) {
                    view.showSeriesSearchResult(seriesEntityList, "", true);
                    return false;
                }

                List<SeriesEntity> list = null;
                List<SeriesEntity> filterList = null;
                if (ApiHelper.isSuccess(entity)) {
                    Type type = new TypeToken<List<SeriesEntity>>() {
                    }.getType();
                    String result = entity.getResult();
                    list = GsonHolder.gson.fromJson(result, type);
                    // For an empty parsed list filterList stays null; the view then gets the empty
                    // list.
                    if (list != null && list.size() > 0) {
                        filterList = filterByType(examType, list);
                    }
                }

                // filterList is also null when the request failed or examType is outside 0 to 2.
                // Those cases show the empty list too, together with the response's notice
                // content.
                if (filterList == null) {
                    view.showSeriesSearchResult(seriesEntityList, entity.getNoticeContent(), isRefresh);
                } else {
                    view.showSeriesSearchResult(filterList, entity.getNoticeContent(), isRefresh);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
    }

    /**
     * Splits on "-" and, if that gives a single part, on "/" instead. Single-digit month or day
     * parts are zero-padded, so "yyyy/M/d" becomes "yyyyMMdd235959". The input needs at least
     * three parts.
     */
    private static String formatEndDate(String endDate) {
        String[]  values = endDate.split("-");
        if (values.length == 1){
            values = endDate.split("/");
        }
        if (values[1].length() == 1) {
            values[1] = "0" + values[1];
        }

        if (values[2].length() == 1) {
            values[2] = "0" + values[2];
        }
        return values[0] + values[1] + values[2] + "235959";
    }

    /**
     * Returns null when type is not 0, 1 or 2; otherwise a new list holding every entry of list in
     * the same order. The chosen body part text only decides between these two results.
     */
    private  List<SeriesEntity> filterByType(int type, List<SeriesEntity> list) {
        String bodyPart = "";
        switch (type) {
            case 1:
                bodyPart = "guling";
                break;
            case 0:
                bodyPart = "feijiejie";
                break;
            case 2:
                bodyPart = "yandi";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(bodyPart)) {
            return null;
        }
        List<SeriesEntity> resultList = new ArrayList<>();
        for (SeriesEntity entity : list) {
            resultList.add(entity);
        }
        return resultList;
    }
}
