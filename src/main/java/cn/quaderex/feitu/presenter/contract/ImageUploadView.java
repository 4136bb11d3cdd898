package cn.quaderex.feitu.presenter.contract;

/**
 * uploadImageWithTag adds remakeName to uploadImage. uploadImageDetail adds patientName and
 * remakePath as well.
 */
public interface ImageUploadView {
    void uploadImage(String patientId, String hospitalCode, String doctorId, String imagePath);

    void uploadImageDetail(String patientId, String hospitalCode, String doctorId, String imagePath, String patientName, String remakeName, String remakePath);

    void uploadImageWithTag(String patientId, String hospitalCode, String doctorId, String imagePath, String remakeName);
}
