/*
 * Turns a signature key into a full image URL. It asks the server for the picture path by key and
 * prefixes AppConfig.BASE_URL. The two public methods send the same request and differ only in
 * which view method gets the URL. Each call is registered with RequestManager against the view
 * after it has been queued.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.callback.FileUrlView;
import cn.quaderex.feitu.presenter.contract.TaskCallbackView;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.helper.ApiHelper;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class ImageUrlPresenter implements TaskCallbackView {
    private FileUrlView view;

    public ImageUrlPresenter(FileUrlView view) {
        this.view = view;
    }

    /**
     * A success goes to showAuditSignature. A failure gives the view no callback.
     */
    @Override
    public void loadAuditSignatureUrl(String signatureKey) {
        // The key and the current token are the only inputs, so the audit and report variants
        // cannot be told apart by the server.
        Call<ResponseBody> call = ApiService.api.getUserPicture(signatureKey, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    // Plain concatenation with no separator added: a BASE_URL of "B/" and a result
                    // of "x.png" give "B/x.png", so the slash must already sit on one of the two
                    // sides.
                    String replace = AppConfig.BASE_URL + responseEntity.getResult();
                    view.showAuditSignature(replace);
                }


                return false;
            }
        });
        // Binding happens after enqueue, on the call that is already running.
        RequestManager.bindCall(view, call);

    }

    /**
     * The same request as loadAuditSignatureUrl, but a success goes to showReportSignature.
     */
    @Override
    public void loadReportSignatureUrl(String signatureKey) {
        Call<ResponseBody> call = ApiService.api.getUserPicture(signatureKey, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String replace = AppConfig.BASE_URL + responseEntity.getResult();
                    view.showReportSignature(replace);
                }


                return false;
            }
        });
        RequestManager.bindCall(view, call);

    }
}
