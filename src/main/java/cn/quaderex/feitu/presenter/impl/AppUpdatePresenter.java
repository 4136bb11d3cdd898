/*
 * Fetches app upgrade information from the server and hands it to an AppUpdateResultView.
 * checkUpdate enqueues the request, decodes a successful result's JSON into
 * UpdateAppResponse.ResultBean and passes it to onUpdateAppLoaded. An unsuccessful entity or an
 * error message produces no view call.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.feitu.callback.AppUpdateResultView;
import cn.quaderex.feitu.presenter.contract.ReportRefreshView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class AppUpdatePresenter implements ReportRefreshView {
    private AppUpdateResultView view;

    public AppUpdatePresenter(AppUpdateResultView view, Context context) {
        this.view = view;
    }

    @Override
    public void checkUpdate() {
        Call<ResponseBody> call = ApiService.service.getAppUpgradeInfo();
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String json = responseEntity.getResult();
                    // The result field is itself a JSON string, so it is decoded a second time
                    // with the shared Gson instance.
                    UpdateAppResponse.ResultBean result = GsonHolder.gson.fromJson(json, UpdateAppResponse.ResultBean.class);
                    view.onUpdateAppLoaded(result);

                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
        // The call is registered with RequestManager under the view only after it has been
        // enqueued.
        RequestManager.bindCall(view, call);

    }
}
