/*
 * Loads one page of studies sent from the configured diagnosis hospital. It builds the time window
 * from the Search filter and passes the parsed list to a SeriesListView. The start date depends on
 * whether that hospital code is the default one. Once a reply arrives, handleEntity calls
 * showSeriesList exactly once on every path, and transport failures go to view.error instead.
 */
package cn.quaderex.feitu.presenter.impl2;

import android.content.Context;

import cn.quaderex.network.api.ApiService;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.view.callback.SeriesListView;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

import java.util.Collections;
import java.util.List;

public class SearchListPresenter implements ResultCallbackView<Search> {
    private SeriesListView view;

    public SearchListPresenter(SeriesListView view){
        this.view = view;
    }

    @Override
    public void onResult(int pageSize, int pageNo, String lastStudyTime, Search search, Boolean isRefresh) {
        // The code is used as the receiver of equals on the next line, so getDiagnosisHospitalCode
        // must not return null.
        String diagnosisHospitalCode = ApiHelper.getDiagnosisHospitalCode((Context) AppController.getInstance());
        String searchHospitalCode = ApiHelper.DEFAULT_HOSPITAL_CODE;
        String begintime;
        // When the diagnosis hospital is the default code, the start date is forced to today in
        // yyyy/MM/dd format and search.getBeginDate() is ignored.
        if (diagnosisHospitalCode.equals(searchHospitalCode)) {
            begintime = DateUtils.getDateString("yyyy/MM/dd");
        } else {
            begintime = search.getBeginDate();
        }
        // Each bound joins a date with the filter's hour string: the start uses toDateTimeStart
        // and the end uses toDateTimeEnd.
        begintime = DateUtils.toDateTimeStart(begintime, search.getStartHourStr());
        String endTime = DateUtils.toDateTimeEnd(search.getEndDate(), search.getEndHourStr());
        String token = ApiHelper.getToken();
        // pageNo is passed before pageSize, the reverse of this method's parameter order.
        Call<ResponseBody> call = ApiService.INSTANCE.listSenderStudies(begintime, endTime,
                diagnosisHospitalCode, search.getPatName(), 
                search.getPatNo(), search.getStudyNo(), 
                search.getModality(), search.getClinicId(), 
                search.getClinicSource(), pageNo, pageSize, 
                search.getDiagnosisStatus(), token);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                // Both lists start empty, so the view receives an empty list rather than null when
                // nothing is parsed.
                List<SeriesEntity> entities = Collections.emptyList();
                List<SeriesEntity> seriesEntity = Collections.emptyList();
                // A null entity still clears or refreshes the list, with an empty notice string.
                if (entity == null) {
                    view.showSeriesList(entities, "", isRefresh);
                    return false;
                }
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    seriesEntity = GsonUtils.fromJsonToList(entity.getResult(), SeriesEntity.class);
                }
                if (seriesEntity == null) {
                    // A non-success reply is not treated as an error here: the view gets an empty
                    // list along with the reply's notice content.
                    view.showSeriesList(entities, entity.getNoticeContent(), isRefresh);
                } else {
                    view.showSeriesList(seriesEntity, entity.getNoticeContent(), isRefresh);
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
