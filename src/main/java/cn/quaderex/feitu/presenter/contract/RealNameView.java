package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;

import cn.quaderex.feitu.user.RealEntity;

/**
 * kind is the real-name image slot: 1 ID card front, 2 ID card back, 3 practice certificate,
 * 4 title certificate.
 */
public interface RealNameView {
    void loadPhotoUrl(String photoKey, int kind);

    void submitRealName(RealEntity bean);

    void downloadImage(String url, int kind);

    void uploadImage(int kind, Bitmap image);
}
