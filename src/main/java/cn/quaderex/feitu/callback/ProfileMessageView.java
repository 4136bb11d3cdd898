/*
 * Receives a plain message or an updated user profile. Errors come through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.ErrorCallback;

public interface ProfileMessageView extends ErrorCallback {
    void onMessageReceived(String msg);

    void onProfileUpdated(UserInfoBean userInfoBean);

}
