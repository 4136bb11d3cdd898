/*
 * Sends a notify-confirm request with the current session token and logs the parsed response under
 * the tag notifyConfirm. Nothing is passed back to a caller, and the error and message callbacks
 * take no action.
 */
package cn.quaderex.feitu.presenter.impl;

import android.util.Log;

import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;
import okhttp3.ResponseBody;

/**
 * 发送通知确认请求
 */
public class ConfirmNotifyPresenter {

    public void notifyConfirm() {
        ApiService.service.confirmNotify(ApiHelper.getToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                }

                // The response is logged whether or not isSuccess holds, so success and failure
                // both leave the same trace.
                Log.d("notifyConfirm",String.valueOf(responseEntity));
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }
}
