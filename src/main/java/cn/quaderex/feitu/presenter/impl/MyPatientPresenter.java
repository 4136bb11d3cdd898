/*
 * Builds a study search from a Search filter and shows the resulting page through SeriesView.
 * loadStudies normalises the hospital code and start date, formats the date-time bounds and the
 * comma-joined lists, then enqueues listStudies. The callback decodes the result as a list of
 * SeriesEntity and forwards it with the notice text and the load-more flag. Errors arriving in
 * handleMessage go to view.error.
 */
package cn.quaderex.feitu.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.SeriesView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.callback.ResponseCallback;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class MyPatientPresenter extends BasePresenter {
    private Activity activity;

    public MyPatientPresenter(SeriesView view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void loadStudies(Integer pageSize, Integer pageNo, String type, Search search, String keyword, String sort, final Boolean isLoadMore) {

        String hospitalCode = search.getHospitalCode();
        String startDate = search.getBeginDate();
        String endDate = search.getEndDate();

        //未实名认证的用户不允许切换院区
        boolean isRealNamePassed = UserShared.isRealNameAuthenticationPassed(activity);
        // Both an empty code and a failed real-name check lead here. The date change below only
        // happens inside this branch, so an explicit code from a verified user keeps the requested
        // start date.
        if (TextUtils.isEmpty(hospitalCode) || !isRealNamePassed) {
            hospitalCode = ApiHelper.getHospitalCode(activity);
            //在默认院区下，修改检查日期为当天
            if (ApiHelper.DEFAULT_HOSPITAL_CODE.equals(hospitalCode)) {
                // Only the start date is replaced, and endDate still comes from the filter.
                startDate = DateUtils.formatNow("yyyy/MM/dd");
            }
        }
        // DateUtils combines the filter's hour strings with the dates into the begin and end
        // bounds.
        String begin = DateUtils.toDateTimeStart(startDate, search.getStartHourStr());
        String end = DateUtils.toDateTimeEnd(endDate, search.getEndHourStr());
        // Section and ward lists are each sent as one comma-separated string.
        String section = GsonUtils.joinWithComma(search.getPatSection());
        // The warn slot is always sent as null.
        String warn = null;
        String wards = GsonUtils.joinWithComma(search.getAuthWards());
        int reportStatus = search.getReportStatus();
        int pacsStatus = search.getPacsStatus();
        // The argument order must match listStudies. pageNo and pageSize fill its page and size
        // slots.
        ApiService.service.listStudies(
                hospitalCode,
                search.getPatNo(),
                search.getStudyNo(),
                search.getPatName(),
                search.getClinicId(),
                search.getClinicSource(),
                search.getModality(),
                ApiHelper.getToken(),
                begin,
                end,
                pageNo, pageSize,
                section,
                warn,
                wards,
                reportStatus,
                pacsStatus).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(final ResponseEntity responseEntity, final Boolean isFromCache) {
                List<SeriesEntity> empty = Collections.emptyList();
                List<SeriesEntity> items = Collections.emptyList();
                if (responseEntity == null) {
                    view.showSeries(items, "", isLoadMore);
                    return false;
                }
                if (ApiHelper.isSuccess(responseEntity)) {
                    // A TypeToken is needed because List<SeriesEntity> is generic, and its element
                    // type would otherwise be lost to erasure.
                    Type responseType = new TypeToken<List<SeriesEntity>>() {
                    }.getType();
                    String json = responseEntity.getResult();
                    LogUtils.debug("ListMyPatientPresenter", json);
                    items = GsonHolder.gson.fromJson(json, responseType);
                }
                // Gson returns null for a null or empty result string, so this check keeps
                // view.showSeries from receiving null.
                if (items == null) {
                    items = empty;
                }
                // An unsuccessful entity is shown as an empty list with its notice content.
                view.showSeries(items, responseEntity.getNoticeContent(), isLoadMore);
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });
    }
}
