/*
 * Declares one callback that takes a position and a boolean expand flag.
 */
package cn.quaderex.feitu.listener;

public interface StateListener {
    void onStateChanged(int position, boolean expand);
}
