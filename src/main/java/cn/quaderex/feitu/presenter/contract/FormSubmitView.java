package cn.quaderex.feitu.presenter.contract;

/**
 * Shares a study. validHours and viewHistory are ints while the other flags are booleans. The
 * argument order must match.
 */
public interface FormSubmitView {
    void shareStudy(String hospitalCode, String pntStudyUuid, String studyDate, int validHours, boolean anonymous, boolean encrypted, int viewHistory, String qrSource, boolean trainCase, String trainCaseItems);
}
