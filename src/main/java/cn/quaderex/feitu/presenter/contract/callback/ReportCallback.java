package cn.quaderex.feitu.presenter.contract.callback;

import cn.quaderex.model.entity.DiagnosisSubmitReportBean;

/**
 * Outcome callback for submitting a diagnosis report, either success or an error message.
 */
public interface ReportCallback {
    void onReportSubmitted(DiagnosisSubmitReportBean diagnosisReportId, int i, int patientId);

    void onReportError(String message, int i);
}
