/*
 * Drives the profile page: it fetches user info, turns the avatar key into an address, saves user
 * info locally and starts a phone call to the service number. Replies reach ProfileMessageView.
 * The two requests are independent and may complete in either order.
 */
package cn.quaderex.feitu.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.callback.ProfileMessageView;
import cn.quaderex.feitu.presenter.contract.UserDetailView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * “我的”页：刷新用户信息、取头像地址、拨打客服电话
 */
public class ProfilePresenter implements UserDetailView {
    /** 客服电话 */
    private static final String CALL_NUM = "4000000000";
    private Activity activity;
    private ProfileMessageView view;

    public ProfilePresenter(Activity activity, ProfileMessageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loadUserInfo() {
        Call<ResponseBody> call = ApiService.api.getUserInfo(ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                // A non-success reply produces no callback at all; only transport failures reach
                // view.error.
                if (ApiHelper.isSuccess(entity)) {
                    view.onProfileUpdated(GsonHolder.gson.fromJson(entity.getResult(), UserInfoBean.class));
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

    /**
     * 根据头像 key 取头像地址
     */
    @Override
    public void loadPhotoUrl(String photoKey) {
        // A null or blank key means no request and no callback.
        if (photoKey == null || photoKey.trim().length() == 0) return;
        Call<ResponseBody> call = ApiService.api.getUserPicture(photoKey, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                if (ApiHelper.isSuccess(entity)) {
                    // As in FileUrlPresenter, the result is appended to BASE_URL with nothing in
                    // between.
                    view.onMessageReceived(AppConfig.BASE_URL + entity.getResult());
                } else {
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

    @Override
    public void saveUserInfo(UserInfoBean user) {
        // Uses saveUserInfo, not the saveLoginUserInfo that the login presenters use.
        UserShared.saveUserInfo(activity, user);
    }

    /**
     * 拨打客服电话
     */
    @Override
    public void callServiceLine() {
        // ACTION_CALL places the call without showing the dialer; Android allows this only when
        // the app holds the CALL_PHONE permission, and otherwise startActivity throws a
        // SecurityException.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CALL_NUM)));
    }
}
