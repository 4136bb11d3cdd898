package cn.quaderex.feitu.presenter.contract.callback;

/**
 * Start and finish events of an upload; failed marks an unsuccessful finish.
 */
public interface UploadCallback {
    void onUploadStarted(String seriesId);

    void onUploadFinished(String position, String numLayer, String unloadIndex, boolean failed, String path);
}
