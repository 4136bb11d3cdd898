package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.ReportResponse;
import cn.quaderex.view.ErrorCallback;

public interface ReportView extends ErrorCallback {
    void showReport(ReportResponse.ReportEntity data);

    /**
     * Report failure that carries a message together with the roleType.
     */
    void showReportError(String message, int roleType);
}
