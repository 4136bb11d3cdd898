package cn.quaderex.feitu.presenter.contract.callback;

/**
 * Diagnosis report actions on a study: issue the study, and start, audit, edit or unlock its
 * report. All arguments arrive as strings.
 */
public interface BatchCallback {

    void issueStudy(String studyUuid, String studyId);

    void startReport(String studyUuid, String studyId, String hospitalCode);

    void auditReport(String studyUuid, String studyId, String hospitalCode, String seriesUuid, String instanceUuid);

    void editReport(String studyUuid, String studyId, String hospitalCode, String seriesUuid, String instanceUuid, String lockScene);

    void unlockReport(String seriesUuid, String studyId, String hospitalCode, String studyUuid, String lockScene);
}
