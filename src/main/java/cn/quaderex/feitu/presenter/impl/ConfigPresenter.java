/*
 * Sends the two requests that end a session on the server, logout and account cancellation. Each
 * takes the current token from ApiHelper.getToken() when the method runs and queues the call
 * asynchronously. The class has no fields and reports back to no view, so the two methods share no
 * state and can be called in any order.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.callback.BaseStatusView;
import cn.quaderex.feitu.presenter.contract.ProgressView;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.helper.ApiHelper;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class ConfigPresenter implements ProgressView {
    public ConfigPresenter(BaseStatusView consultView) {
    }

    /**
     * Logs the session out on the server and discards the response, whatever its outcome.
     */
    @Override
    public void logout() {
        Call<ResponseBody> call = ApiService.api.logout(ApiHelper.getToken());
        // enqueue returns at once, and the callback runs only after this method has returned.
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                return false;
            }
        });

    }

    /**
     * Cancels the account on the server and discards the response, the same way.
     */
    @Override
    public void unregister() {
        Call<ResponseBody> call = ApiService.api.unregisterUser(ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                return false;
            }
        });

    }


}
