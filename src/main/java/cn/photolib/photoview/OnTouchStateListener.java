package cn.photolib.photoview;

/**
 * 与 OnPhotoTouchListener 相同
 */
public interface OnTouchStateListener extends OnPhotoTouchListener {
}
