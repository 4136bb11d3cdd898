package cn.quaderex.feitu.presenter.contract;

/**
 * Loads, adds and deletes the follow-up visit of a report. A study is named by hospitalCode,
 * studyId, studyUuid and reportSeriesUuid.
 */
public interface ImageUploadView {
    void loadVisits(String hospitalCode, String studyId, String studyUuid, String reportSeriesUuid);

    void addVisit(String hospitalCode, String studyId, String studyUuid, String reportSeriesUuid, String studyDate, String modality, String visitsRemark);

    void deleteVisit(String hospitalCode, String studyId, String studyUuid, String reportSeriesUuid, String visitsId);
}
