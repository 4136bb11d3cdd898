/*
 * Receives a download URL with its file name, and downloaded file bytes with a path. Errors come
 * through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.view.ErrorCallback;

public interface DownloadView extends ErrorCallback {
    void onDownloadUrlLoaded(DownloadUrlResponse.DownloadUrl url, String fileName);

    void onFileDownloaded(byte[] body, String path);
}
