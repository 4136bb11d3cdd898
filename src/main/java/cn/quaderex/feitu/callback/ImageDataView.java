package cn.quaderex.feitu.callback;

import android.graphics.Bitmap;

import cn.quaderex.view.ErrorCallback;

public interface ImageDataView extends ErrorCallback {
    void showImageBytes(byte[] body, int type);

    void showNamedImage(String name, Bitmap bitmap);

    /**
     * Called after the real-name data is submitted; success is whether the server saved it.
     */
    void onAuthSubmitted(Boolean success);

    void onImageUrlLoaded(String url, int kind);
}
