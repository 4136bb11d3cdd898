/*
 * Declares one callback, onToggle, that takes a position and an expand flag.
 */
package cn.quaderex.feitu.listener;

public interface ToggleListener {
    void onToggle(int position, boolean expand);
}
