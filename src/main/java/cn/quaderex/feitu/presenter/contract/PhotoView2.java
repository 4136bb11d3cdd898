package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;

/**
 * showPhoto receives a decoded Bitmap, while showPhotoInfo receives only a url and text.
 */
public interface PhotoView2 {
    void showPhoto(Bitmap bitmap);

    void showPhotoInfo(String url, String message);
}
