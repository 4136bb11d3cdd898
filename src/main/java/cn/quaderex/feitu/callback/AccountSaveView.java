/*
 * Receives the result of saving an account: the saved user with a name, plain success, or an error
 * message.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.ErrorCallback;

public interface AccountSaveView extends ErrorCallback {
    void onAccountSaved(UserInfoBean userInfo, String name);

    void onSaveSuccess();

    void showSaveError(String msg);
}
