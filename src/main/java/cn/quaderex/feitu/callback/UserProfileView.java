/*
 * Receives loaded user info with an apartment name, a titled error, and a request-start signal.
 * getContext exposes an Android Context.
 */
package cn.quaderex.feitu.callback;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.ErrorCallback;

public interface UserProfileView extends ErrorCallback {

    void onUserInfoLoaded(UserInfoBean userInfoBean, String apartmentName);

    void showError(String title, String msg);

    Context getContext();

    void onRequestStart();
}
