package cn.quaderex.feitu.presenter.contract.callback;

import cn.quaderex.model.entity.DiagnosisSubmitReportBean;

/**
 * Submits a diagnosis report and resolves a doctor's e-signature key to a picture URL.
 */
public interface ReportCallback {
    void submitReport(DiagnosisSubmitReportBean submit, int type, int operate);

    void loadSignatureUrl(String signatureKey, int type);
}
