/*
 * Callbacks reporting a download's success, failure with code and message, or prefetched image
 * bytes.
 */
package cn.quaderex.image.download;

public interface DownloadListener {
    /**
     * 下载成功回调
     */
    void onSuccess(String folderName, String instanceId, String uid);

    /**
     * 下载失败回调
     */
    void onFailure(String errCode, String errMsg);

    void onData(byte[] bytes);
}
