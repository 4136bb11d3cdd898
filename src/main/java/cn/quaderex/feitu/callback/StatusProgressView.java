package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

public interface StatusProgressView extends ErrorCallback {
    /**
     * Called after a report was submitted, with the submitted status or type (99999 for a saved
     * draft).
     */
    void onReportSubmitted(int status);

    /**
     * Gets an e-signature picture URL and its type: 0 for the report doctor, 1 for the audit doctor.
     */
    void showSignature(String url, int type);
}
