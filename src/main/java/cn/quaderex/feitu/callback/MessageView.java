/*
 * Receives a single message string to show, plus the inherited error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

public interface MessageView extends ErrorCallback {
    void showMessage(String msg);
}
