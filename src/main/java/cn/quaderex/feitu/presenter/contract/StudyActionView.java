package cn.quaderex.feitu.presenter.contract;

/**
 * isJump is a boxed Boolean and may be null. Unboxing a null throws NullPointerException, unlike
 * with the primitive flags of updateStudyFlags.
 */
public interface StudyActionView {
    void updateStudy(String uuid, String hospitalCode, String patientId, Boolean isJump);

    void updateStudyDetail(String studyUuid, String hospitalCode, String studyId, String patientName, String remakeName);

    void updateStudyFull(String studyUuid, String hospitalCode, String studyId, String patientName, String remakeName, String patientId);

    void updateStudyFlags(String patientId, String hospitalCode, boolean isFirst, boolean isSecond, String message);
}
