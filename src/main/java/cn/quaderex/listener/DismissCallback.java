package cn.quaderex.listener;

/**
 * Told when a popup or menu has been closed.
 */
public interface DismissCallback {
    void onDismiss();
}
