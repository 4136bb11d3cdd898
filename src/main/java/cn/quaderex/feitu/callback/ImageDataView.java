package cn.quaderex.feitu.callback;

import android.graphics.Bitmap;

import cn.quaderex.view.ErrorCallback;

public interface ImageDataView extends ErrorCallback {
    void showImageBytes(byte[] body, int type);

    void showNamedImage(String name, Bitmap bitmap);

    /**
     * complete is a boxed Boolean, so null is possible as well as true and false.
     */
    void showFlag(Boolean complete);

    void showCount(String key, int value);
}
