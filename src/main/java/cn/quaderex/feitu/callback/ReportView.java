package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.ReportResponse;
import cn.quaderex.view.ErrorCallback;

public interface ReportView extends ErrorCallback {
    void showReport(ReportResponse.ReportEntity data);

    /**
     * Gets an e-signature picture URL and its type: 0 for the report doctor, 1 for the audit doctor.
     */
    void showSignature(String url, int type);
}
