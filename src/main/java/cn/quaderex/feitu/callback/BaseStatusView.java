/*
 * Declares no methods of its own beyond those ErrorCallback brings.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

public interface BaseStatusView extends ErrorCallback {
}
