/*
 * Touch handlers report selected shape indices here; it also receives a cleared notification.
 */
package app.gesture.listener;

public interface SelectionListener {

    void onIndexSelected(int index);

    void onCleared();

}
