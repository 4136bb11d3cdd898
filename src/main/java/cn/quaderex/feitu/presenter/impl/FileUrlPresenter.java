/*
 * Looks up an image's address from its key and hands it to the view as a message string, or
 * reports an error.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.callback.MessageView;
import cn.quaderex.feitu.presenter.contract.SearchErrorView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 根据图片 key 取图片地址（服务器给出相对 BASE_URL 的路径）
 */
public class FileUrlPresenter implements SearchErrorView {
    private MessageView view;

    public FileUrlPresenter(MessageView view) {
        this.view = view;
    }

    @Override
    public void loadPhotoUrl(String photoKey) {
        // A null or blank key returns at once: no request is made and the view gets no callback.
        if (photoKey == null || photoKey.trim().length() == 0) return;
        Call<ResponseBody> call = ApiService.api.getUserPicture(photoKey, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                if (ApiHelper.isSuccess(entity)) {
                    // The result is appended directly to BASE_URL with no separator added, so a
                    // result of "img/a.png" gives BASE_URL followed immediately by "img/a.png".
                    view.showMessage(AppConfig.BASE_URL + entity.getResult());
                } else {
                    // Server failures get a fixed message; transport failures pass the callback's
                    // own message through below.
                    view.error("获取图片地址失败");
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, call);
    }
}
