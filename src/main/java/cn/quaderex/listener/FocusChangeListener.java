package cn.quaderex.listener;

/**
 * The inline note editor gained or lost the focus.
 */
public interface FocusChangeListener {

    void onFocusChange(Boolean hasFocus);
}
