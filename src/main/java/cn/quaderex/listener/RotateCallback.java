package cn.quaderex.listener;

/**
 * The rotate popup's choice: the id of rotate_left, rotate_right, horizontal_layout or
 * vertical_layout.
 */
public interface RotateCallback {

    void onRotateSelected(int viewId);
}
