package cn.quaderex.feitu.presenter.contract;

/**
 * Single method with three String ids. Swapped ids still compile.
 */
public interface ReportFormView {
    void saveReportForm(String hospitalCode, String patientId, String studyId);
}
