/*
 * Sends the receive request for a single diagnosis study to ApiService, reporting to a StatusView
 * and binding the call to that view.
 */
package cn.quaderex.feitu.presenter.impl2;

import cn.quaderex.network.api.ApiService;
import cn.quaderex.feitu.view.callback.StatusView;
import cn.quaderex.feitu.presenter.contract.callback.SimpleCallback;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Receives a diagnosis study. On success it tells the view to retry; otherwise it shows an error.
 */
public class ServerCheckPresenter implements SimpleCallback {
    /**
     * The only state. It gets onRetry or error, and it is the owner passed to
     * RequestManager.bindCall.
     */
    private StatusView view;

    public ServerCheckPresenter(StatusView view){
        this.view = view;
    }

    @Override
    public void receiveStudy(String studyUuid, String studyId) {
        Call<ResponseBody> call =
                ApiService.INSTANCE.receiveDiagnosisStudy(studyUuid, studyId, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    view.onRetry();
                } else {
                    // A non-success reply is routed through onError, so view.error is the single
                    // failure path for both reply and transport errors.
                    onError("", "连接服务器超时，请重新加载");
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
        // Binding happens after enqueue, under the same view that receives the callbacks.
        RequestManager.bindCall(view, call);
    }
}
