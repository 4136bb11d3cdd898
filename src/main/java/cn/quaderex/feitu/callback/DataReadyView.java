/*
 * A single no-argument signal that data is ready. No error callback is declared.
 */
package cn.quaderex.feitu.callback;

public interface DataReadyView {
    void onDataReady();
}
