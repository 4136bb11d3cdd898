/*
 * Loads pages of studies received by the user's own hospital, filtered by the selected sender
 * hospitals and the Search fields, and passes them to a SeriesListView. Pages after the first use
 * the previous page's last study time as the upper bound, so callers must pass that lastStudyTime.
 * The page number itself is not sent to the server. On a successful reply, any message text is
 * shown through view.error. handleEntity then always calls showSeriesList, with an empty list when
 * nothing is parsed.
 */
package cn.quaderex.feitu.presenter.impl2;

import android.text.TextUtils;

import cn.quaderex.network.api.ApiService;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.view.callback.SeriesListView;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

import java.util.Collections;
import java.util.List;

public class SearchSeriesPresenter implements ResultCallbackView<Search> {
    private SeriesListView view;

    public SearchSeriesPresenter(SeriesListView seriesListView) {
        this.view = seriesListView;
    }

    @Override
    public void onResult(int pageSize, int pageNo, String lastStudyTime, Search search, Boolean refresh) {
        String begintime;
        String endTime;
        List<SearchHospitalBean> searchHospitalBeans = search.getSelectedHospitals();
        // The selected codes are joined with commas and no trailing separator. For example, codes
        // A, B and C give "A,B,C". A null or empty selection gives "".
        StringBuilder hospitalCodes = new StringBuilder();
        int size = searchHospitalBeans != null ? searchHospitalBeans.size() : 0;
        for (int i = 0; i < size; i++) {
            SearchHospitalBean entity = searchHospitalBeans.get(i);
            hospitalCodes.append(entity.getHospitalCode());
            if (i != size - 1) {
                hospitalCodes.append(",");
            }
        }
        String patHospitalIds = hospitalCodes.toString();
        String searchHospitalCode = ApiHelper.DEFAULT_HOSPITAL_CODE;
        // Only a selection of exactly one hospital equal to the default code matches here, which
        // forces today as the start date.
        if (patHospitalIds.equals(searchHospitalCode)) {
            begintime = DateUtils.getDateString("yyyy/MM/dd");
        } else {
            begintime = search.getBeginDate();
        }
        // The user's own hospital code is sent as the receiving side, so getUserInfo must return a
        // user here.
        String ownHospitalCode = UserShared.getUserInfo(AppController.getInstance()).getOwnHospitalCode();
        begintime = DateUtils.toDateTimeStart(begintime, search.getStartHourStr());
        endTime = DateUtils.toDateTimeEnd(search.getEndDate(), search.getEndHourStr());
        String currentTime;
        String loadFlag = null;
        // For pageNo other than 1 with a lastStudyTime, the upper bound becomes lastStudyTime
        // reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyyMMddHHmmss", and loadFlag is "0". If the
        // reformat gives an empty string, it falls back to endTime, leaves loadFlag null and
        // forces refresh to true.
        if (pageNo != 1 && !TextUtils.isEmpty(lastStudyTime)) {
            currentTime = DateUtils.format(DateUtils.parse(lastStudyTime, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss");
            if (!TextUtils.isEmpty(currentTime)) {
                loadFlag = "0";
            } else {
                currentTime = endTime;
                refresh = true;
            }
        } else {
            currentTime = endTime;
        }
        String token = ApiHelper.getToken();
        // pageNo is not passed. The page position is carried only by currentTime and loadFlag,
        // while pageSize sets the page length.
        Call<ResponseBody> call = ApiService.INSTANCE.listReceiverStudies(begintime, currentTime, ownHospitalCode, patHospitalIds,
                search.getPatName(), search.getPatNo(),
                search.getStudyNo(), search.getModality(),
                search.getClinicId(), search.getClinicSource(),
                pageSize, search.getDiagnosisStatus(),
                loadFlag, token);
        // refresh may be reassigned above, so a final copy is needed for the anonymous callback to
        // capture it.
        final Boolean finalRefresh = refresh;
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                List<SeriesEntity> entities = Collections.emptyList();
                List<SeriesEntity> seriesEntity = Collections.emptyList();
                if (entity == null) {
                    view.showSeriesList(entities, "", finalRefresh);
                    return false;
                }
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    seriesEntity = GsonUtils.fromJsonToList(entity.getResult(), SeriesEntity.class);
                    // Message text is surfaced through view.error even on success, and this
                    // happens before the list is shown.
                    String noticeInfo = entity.getMessageTxt();
                    if (!TextUtils.isEmpty(noticeInfo)) {
                        view.error(noticeInfo);
                    }
                }
                // A null parse result is replaced by the empty list, so showSeriesList never
                // receives null.
                if (seriesEntity == null) {
                    view.showSeriesList(entities, entity.getNoticeContent(), finalRefresh);
                } else {
                    view.showSeriesList(seriesEntity, entity.getNoticeContent(), finalRefresh);
                }
                return false;
            }

            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
    }
}
