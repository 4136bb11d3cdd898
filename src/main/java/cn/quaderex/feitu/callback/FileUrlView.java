package cn.quaderex.feitu.callback;

import cn.quaderex.view.ErrorCallback;

/**
 * Reports a chosen local file path and, separately, a resolved URL string.
 */
public interface FileUrlView extends ErrorCallback {
    void onFileSelected(String path);

    void onUrlResolved(String url);
}
