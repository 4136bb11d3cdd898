package cn.quaderex.feitu.presenter.contract.callback;

/**
 * Receives a diagnosis study, named by its uuid and id.
 */
public interface SimpleCallback {
    void receiveStudy(String studyUuid, String studyId);
}
