/*
 * Declares one callback that takes a position and a boolean checked state.
 */
package cn.quaderex.feitu.listener;

public interface CheckListener {
    void onCheckChanged(int positon, boolean checked);
}
