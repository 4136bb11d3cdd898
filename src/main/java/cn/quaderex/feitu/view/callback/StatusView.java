/*
 * Error callbacks plus a retry hook for the implementing view.
 */
package cn.quaderex.feitu.view.callback;

import cn.quaderex.view.ErrorCallback;

public interface StatusView extends ErrorCallback {
    void onRetry();
}
