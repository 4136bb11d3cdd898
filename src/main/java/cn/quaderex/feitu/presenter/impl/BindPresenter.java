/*
 * Logs in by SMS code or binds a phone to a WeChat account, both through LoginCallback. A
 * successful bind therefore also starts a session, just as an SMS login does, and hands the user
 * and name to onUserInfoLoaded.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.feitu.callback.UserProfileView;
import cn.quaderex.feitu.presenter.contract.UserSearchView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.util.DeviceTokenUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 短信验证码登录，以及用短信验证码把手机号绑定到微信账号
 */
public class BindPresenter implements UserSearchView {
    private UserProfileView view;
    private Context context;

    public BindPresenter(UserProfileView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loginBySms(String phone, String smsCode) {
        Call<ResponseBody> call = ApiService.api.loginByCode(phone, DeviceTokenUtils.getDeviceToken(), smsCode);
        call.enqueue(new LoginCallback());
        RequestManager.bindCall(view, call);
    }

    @Override
    public void bindWechat(String phone, String code, String accessToken, String openId) {
        // The API takes phone, accessToken, openId and then code, an order different from this
        // method's parameters.
        Call<ResponseBody> call = ApiService.api.bindWechat(phone, accessToken, openId, code);
        call.enqueue(new LoginCallback());
        RequestManager.bindCall(view, call);
    }

    @Override
    public void saveLoginUser(UserInfoBean user) {
        UserShared.saveLoginUserInfo(context, user);
        // After persisting the user this calls onRequestStart on the view.
        view.onRequestStart();
    }

    @Override
    public void showError(String message) {
        view.error(message);
    }

    private class LoginCallback extends LoginPresenter.SessionCallback {
        LoginCallback() {
            // Passes the presenter's context and view so SessionCallback can save the session and
            // report errors to this screen.
            super(context, view);
        }

        @Override
        void onSession(UserInfoBean user, String message) {
            view.onUserInfoLoaded(user, user.getName());
        }
    }
}
