package cn.quaderex.feitu.presenter.contract.callback;

/**
 * Diagnosis report actions on a study. All arguments arrive as strings.
 */
public interface BatchCallback {

    void issueStudy(String studyUuid, String studyId);

    void onPartial(String seriesId, String current, String total);

    void onDetail(String shown, String current, String seriesId, String size, String total);

    void onComplete(String shown, String current, String seriesId, String total, String path, String relPath);

    void onFailure(String seriesId, String shown, String current, String total, String fileName);
}
