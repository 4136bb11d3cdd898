package cn.quaderex.listener;

/**
 * The user agreed to update to the given version.
 */
public interface OnUpdateConfirmListener {
    void onConfirm(String version);
}
