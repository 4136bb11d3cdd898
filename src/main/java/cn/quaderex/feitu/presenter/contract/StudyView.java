package cn.quaderex.feitu.presenter.contract;

/**
 * Runs an action on a report, and deletes a report or a draft report. lockType only picks the
 * local status set after a delete; it is not sent.
 */
public interface StudyView {
    void deleteDraftReport(int status, String draftFlag, String seriesUuid, String studyId, String hospitalCode, String studyUuid, String lockType);

    void deleteReport(int status, String seriesUuid, String studyId, String hospitalCode, String studyUuid, String lockType);

    void updateReportAction(String action, String studyUuid, String studyId, String hospitalCode, String modality, String instanceUuid, String seriesUuid, int status);
}
