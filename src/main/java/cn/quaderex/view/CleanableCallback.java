package cn.quaderex.view;

/**
 * Told on every change of a CleanableEditText: the view's id and its new text length.
 */
public interface CleanableCallback {
    void onTextChanged(int viewId, int length);
}
