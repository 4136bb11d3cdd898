/*
 * Receives whether a check succeeded, along with a password, account and area code.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

public interface CheckResultView extends ErrorCallback {
    void onCheckResult(boolean success, String pass, String account, String areaCode);
}
