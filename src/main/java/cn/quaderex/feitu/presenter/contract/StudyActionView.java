package cn.quaderex.feitu.presenter.contract;

/**
 * Loads a patient's privacy info, sends the phone and ID card (with or without the fee), and sends
 * the fee-check setting. needPatientInfo is a boxed Boolean and may be null.
 */
public interface StudyActionView {
    void loadPrivacyInfo(String pntStudyUuid, String studyDate, String hospitalCode, Boolean needPatientInfo);

    void fillPatientInfo(String pntStudyUuid, String patMobile, String patIdCard, String hospitalCode, String studyDate);

    void submitPatientInfo(String pntStudyUuid, String patMobile, String patIdCard, String studyPrice, String hospitalCode, String studyDate);

    void checkFee(String pntStudyUuid, String hospitalCode, boolean skipFeeCheck, boolean oldSkipFeeCheck, String studyDate);
}
