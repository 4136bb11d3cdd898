/*
 * Receives a fetched user info bean. Errors arrive through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.ErrorCallback;

public interface UserInfoFetchView extends ErrorCallback {
    void onUserInfoFetched(UserInfoBean userInfoBean);
}
