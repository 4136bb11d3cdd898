package cn.quaderex.feitu.presenter.contract.callback;

/**
 * Loads the hospitals a sender may apply to for diagnosis, and applies for a diagnosis.
 */
public interface UploadCallback {
    void loadReceivers(String senderHospitalCode);

    void applyDiagnosis(String studyUuid, String receiverHospitalCode, String studyId, boolean urgent, String remark);
}
