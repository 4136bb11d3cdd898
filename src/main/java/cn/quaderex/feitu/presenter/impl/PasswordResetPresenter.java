/*
 * Sends a change-password request with the current token and reports every outcome through
 * onCheckResult.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.feitu.callback.CheckResultView;
import cn.quaderex.feitu.presenter.contract.ReportFormView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 登录后修改密码（原密码 + 新密码）
 */
public class PasswordResetPresenter implements ReportFormView {
    private CheckResultView view;

    public PasswordResetPresenter(CheckResultView view, Context context) {
        this.view = view;
    }

    @Override
    public void changePassword(String mobile, final String oldPassword, final String newPassword) {
        Call<ResponseBody> call = ApiService.api.changeUserPassword(mobile, oldPassword, newPassword, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                // Success is decided by ApiHelper.isSuccess; both passwords are handed back
                // unchanged with the server message.
                view.onCheckResult(ApiHelper.isSuccess(entity), oldPassword, newPassword, entity.getMessage());
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                // Transport failures report false with the callback's message, so the view gets
                // exactly one onCheckResult either way.
                view.onCheckResult(false, oldPassword, newPassword, message);
                return false;
            }
        });
        RequestManager.bindCall(view, call);
    }
}
