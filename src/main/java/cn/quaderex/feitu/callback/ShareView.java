/*
 * Receives share data or an error message. It declares its own error method rather than extending
 * ErrorCallback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.ShareDataBean;

public interface ShareView {
    void showShareData(ShareDataBean shareData);

    void error(String msg);
}
