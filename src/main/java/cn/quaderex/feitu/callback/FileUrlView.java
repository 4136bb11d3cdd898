package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

/**
 * Shows the report doctor's and the audit doctor's e-signature pictures, given their URLs.
 */
public interface FileUrlView extends ErrorCallback {
    void showReportSignature(String url);

    void showAuditSignature(String url);
}
