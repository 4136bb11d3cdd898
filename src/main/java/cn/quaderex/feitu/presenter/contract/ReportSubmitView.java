package cn.quaderex.feitu.presenter.contract;

/**
 * Single method, so a lambda can implement it. All seven arguments are Strings, so swapped
 * arguments still compile.
 */
public interface ReportSubmitView {
    void submitReport(String hospitalCode, String studyId, String content, String doctorName, String doctorId, String patientId, String remark);
}
