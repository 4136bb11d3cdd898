/*
 * Reports account changes: saved user info with an apartment name, a titled result message, and
 * password change fields. getContext gives callers an Android Context.
 */
package cn.quaderex.feitu.callback;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.ErrorCallback;

public interface UserAccountView extends ErrorCallback {

    void onUserInfoSaved(UserInfoBean userInfoBean, String apartmentName);

    void showResult(String title, String msg);

    Context getContext();

    void onPasswordChanged(String nickName, String realName, String newPassword);
}
