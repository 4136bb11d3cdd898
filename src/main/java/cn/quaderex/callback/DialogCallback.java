package cn.quaderex.callback;

/**
 * Answer of a confirm dialog: the sure button or the cancel button was pressed.
 */
public interface DialogCallback {
    void selectSure();

    void selectCancel();
}
