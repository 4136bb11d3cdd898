package cn.quaderex.feitu.presenter.contract;

/**
 * Returns a report. All seven arguments are Strings, so swapped arguments still compile.
 */
public interface ReportSubmitView {
    void returnReport(String studyUuid, String studyId, String hospitalCode, String modality, String status, String seriesUuid, String instanceUuid);
}
