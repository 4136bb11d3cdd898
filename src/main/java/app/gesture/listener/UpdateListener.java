/*
 * No-argument callback invoked through onUpdate whenever its caller requests an update.
 */
package app.gesture.listener;

public interface UpdateListener {

    void onUpdate();
}
