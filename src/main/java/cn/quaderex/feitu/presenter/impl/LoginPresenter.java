/*
 * Handles password login and WeChat login, and defines SessionCallback, which this class,
 * AccountPresenter and BindPresenter use for login replies. On success SessionCallback parses the
 * user and calls startSession to store the login and the permitted API list. Only then does it
 * call onSession, so every subclass sees an already saved session. Failures and unparseable
 * results go to the view's error. The WeChat path first checks that the reply carries a token and
 * otherwise hands code and message to the view.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.feitu.callback.UserAccountView;
import cn.quaderex.feitu.presenter.contract.LoginView;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.DeviceTokenUtils;
import cn.quaderex.view.ErrorCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 账号密码登录与微信登录：登录成功后保存 token 与接口权限，再交给界面
 */
public class LoginPresenter implements LoginView {
    private UserAccountView view;
    private Context context;

    public LoginPresenter(UserAccountView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loginWith(String phone, String password) {
        Call<ResponseBody> call = ApiService.api.loginByPassword(phone, password, DeviceTokenUtils.getDeviceToken());
        call.enqueue(new LoginCallback());
        RequestManager.bindCall(view, call);
    }

    /**
     * 微信授权码：已绑定的账号直接登录，未绑定的交给界面提示注册
     */
    @Override
    public void checkWechatBindStatus(String code, String unused) {
        Call<ResponseBody> call = ApiService.api.checkWechatBindStatus(code);
        call.enqueue(new LoginCallback() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                // A success reply whose user has no token is handled like a failure or unparseable
                // result; showResult gets the server's code, so the view can tell the cases apart.
                UserInfoBean user = ApiHelper.isSuccess(entity) ? parse(entity) : null;
                if (user == null || TextUtils.isEmpty(user.getToken())) {
                    view.showResult(entity.getCode(), entity.getMessage());
                    return false;
                }
                // The normal path parses the result again and starts the session.
                return super.handleEntity(entity, hint);
            }
        });
        RequestManager.bindCall(view, call);
    }

    @Override
    public void saveLoginUser(UserInfoBean user) {
        UserShared.saveLoginUserInfo(context, user);
    }

    @Override
    public void showLoginError(String message) {
        view.error(message);
    }

    /**
     * 登录成功：保存会话与接口权限
     */
    static void startSession(Context context, UserInfoBean user) {
        // saveToLocal runs after setApiAuthority, so what is written locally is this user's
        // permission list.
        UserShared.login(context, user);
        ApiAuthority.setApiAuthority(user.getAuthorizeFuncs());
        ApiAuthority.saveToLocal();
    }

    /**
     * Returns null both for a null result and for JSON that Gson cannot map, since Gson's parse
     * errors are RuntimeExceptions; callers treat null as failure.
     */
    private static UserInfoBean parse(ResponseEntity entity) {
        try {
            return GsonHolder.gson.fromJson(entity.getResult(), UserInfoBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private class LoginCallback extends SessionCallback {
        LoginCallback() {
            super(context, view);
        }

        @Override
        void onSession(UserInfoBean user, String message) {
            view.onUserInfoSaved(user, user.getName());
        }
    }

    /**
     * 登录类回复：成功时保存会话再交给 onSession，失败时把消息交给界面
     */
    abstract static class SessionCallback extends ResponseCallback<ResponseBody> {
        /**
         * Held by the callback itself rather than read from an enclosing presenter, so presenters
         * with other view types can use it.
         */
        private final Context context;
        private final ErrorCallback view;

        SessionCallback(Context context, ErrorCallback view) {
            this.context = context;
            this.view = view;
        }

        abstract void onSession(UserInfoBean user, String message);

        @Override
        protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
            UserInfoBean user = ApiHelper.isSuccess(entity) ? parse(entity) : null;
            if (user == null) {
                view.error(entity.getMessage());
                return false;
            }
            startSession(context, user);
            onSession(user, entity.getMessage());
            return false;
        }

        @Override
        protected boolean handleMessage(String message) {
            view.error(message);
            return false;
        }
    }
}
