/*
 * Presenter that fetches the PACS reports for a series and hands the first parsed report to a
 * PacsDetailView. loadSeriesReport enqueues the request, and its callback turns a success into a
 * bean or null and an error into view.error. The call is bound to the view through RequestManager
 * after it is enqueued.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.PacsDetailView;
import cn.quaderex.feitu.presenter.contract.TransferView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.List;

public class PacsReportPresenter implements TransferView {

    /**
     * Receives both the report and any error message; it is set once, in the constructor.
     */
    private PacsDetailView view;

    public PacsReportPresenter(PacsDetailView view) {
        this.view = view;
    }

    /**
     * Fetches the reports of seriesUuid in hospitalCode, with rptSourceStatus fixed at 1. studyUuid
     * is not used. Only one report reaches the view.
     */
    @Override
    public void loadSeriesReport(String seriesUuid, final String hospitalCode, String studyUuid) {
        Call<ResponseBody> call = ApiService.service.getSeriesReport(seriesUuid, ApiHelper.getToken(), hospitalCode, 1);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    // Parses with the shared GsonHolder.gson instance; the null and size checks
                    // below cover a list that comes back null or empty.
                    List<PacsReportBean> beans = GsonUtils.fromJsonToListWith(GsonHolder.gson, result, PacsReportBean.class);
                    PacsReportBean patientEntry = null;
                    if (beans != null && beans.size() > 0) {
                        patientEntry = beans.get(0);
                    }
                    // patientEntry stays null when the list is null or empty, so the view gets
                    // null both for no reports and for a failed response; for example, a list of
                    // three reports shows only the first.
                    view.showPacsDetail(patientEntry);
                } else {
                    view.showPacsDetail(null);
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.error(errorMessage);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        // Binding happens after enqueue and ties the in-flight call to the view through
        // RequestManager.
        RequestManager.bindCall(view, call);
    }
}
