package cn.quaderex.listener;

/**
 * The sure button of a message dialog was pressed.
 */
public interface OnSelectListener {
    void selectSure();
}
