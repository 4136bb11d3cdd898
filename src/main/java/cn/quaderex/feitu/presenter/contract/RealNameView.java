package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;

import cn.quaderex.feitu.user.RealEntity;

/**
 * userId is an int here, while UserDetailView passes user ids as String.
 */
public interface RealNameView {
    void showRealStatus(String doctor, int userId);

    void showRealInfo(RealEntity bean);

    void showRealError(String error, int index);

    void showAvatar(int index, Bitmap bitmap);
}
