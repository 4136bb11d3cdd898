package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

public interface StatusProgressView extends ErrorCallback {
    void showProgress(int progress);

    /**
     * Status carries the server report number together with a numeric check code.
     */
    void showStatus(String serverRptNo, int checkCode);
}
