package cn.quaderex.listener;

/**
 * Index of the entry picked in a one-wheel picker.
 */
public interface OnClassifySelectListener {
    void onSelect(int index);
}
