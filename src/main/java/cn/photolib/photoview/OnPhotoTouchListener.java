/*
 * PhotoViewState calls onTouchDown on ACTION_DOWN and onTouchUp on ACTION_UP or ACTION_CANCEL.
 */
package cn.photolib.photoview;

/**
 * 手指按下与抬起的通知
 */
public interface OnPhotoTouchListener {

    void onTouchDown();

    void onTouchUp();
}
