/*
 * Receives a reason string or a cancel signal. It has no error callback.
 */
package cn.quaderex.feitu.callback;

public interface ReasonView {
    void showReason(String reason);

    void onCancel();
}
