/*
 * Signals a successful submit. Failures use the inherited error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

public interface SubmitView extends ErrorCallback {
    void onSubmitSuccess();
}
