/*
 * Sends registration, password-recovery and password-login requests and routes each reply to
 * AccountSaveView. Register and reset share SavedCallback, which only passes on the server
 * message. Login goes through LoginPresenter.SessionCallback, which stores the session and
 * permissions before onAccountSaved is called. saveLoginUser persists a given user and then
 * reports onSaveSuccess.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.feitu.callback.AccountSaveView;
import cn.quaderex.feitu.presenter.contract.UserAuthView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.DeviceTokenUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 注册、找回密码，以及之后用新密码登录
 */
public class AccountPresenter implements UserAuthView {
    private AccountSaveView view;
    private Context context;

    public AccountPresenter(AccountSaveView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 注册；成功时界面经 showSaveError 显示成功对话框
     */
    @Override
    public void register(String phone, String password, String code) {
        Call<ResponseBody> call = ApiService.api.registerUser(phone, password, code);
        call.enqueue(new SavedCallback());
        // Each call is registered with RequestManager against the view right after it is enqueued.
        RequestManager.bindCall(view, call);
    }

    /**
     * 找回密码
     */
    @Override
    public void resetPassword(String phone, String password, String code) {
        Call<ResponseBody> call = ApiService.api.changePassword(phone, password, code);
        call.enqueue(new SavedCallback());
        RequestManager.bindCall(view, call);
    }

    @Override
    public void login(String phone, String password) {
        Call<ResponseBody> call = ApiService.api.loginByPassword(phone, password, DeviceTokenUtils.getDeviceToken());
        // A reply without a parseable user goes to view.error inside SessionCallback, so onSession
        // runs only after a session has been started.
        call.enqueue(new LoginPresenter.SessionCallback(context, view) {
            @Override
            void onSession(UserInfoBean user, String message) {
                view.onAccountSaved(user, message);
            }
        });
        RequestManager.bindCall(view, call);
    }

    @Override
    public void saveLoginUser(UserInfoBean user) {
        UserShared.saveLoginUserInfo(context, user);
        view.onSaveSuccess();
    }

    private class SavedCallback extends ResponseCallback<ResponseBody> {
        @Override
        protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
            // Both branches show the server's message; they differ only in which view method
            // receives it.
            if (ApiHelper.isSuccess(entity)) {
                view.showSaveError(entity.getMessage());
            } else {
                view.error(entity.getMessage());
            }
            return false;
        }

        @Override
        protected boolean handleMessage(String message) {
            view.error(message);
            return false;
        }
    }
}
