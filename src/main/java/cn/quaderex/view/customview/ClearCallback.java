/*
 * Declares one no-argument callback, onClear, for implementers to react to clearing.
 */
package cn.quaderex.view.customview;

public interface ClearCallback {
    void onClear();
}
