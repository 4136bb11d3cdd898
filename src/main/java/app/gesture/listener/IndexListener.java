/*
 * Single-method callback that receives an int index through onIndexChanged.
 */
package app.gesture.listener;

public interface IndexListener {

    void onIndexChanged(int index);
}
