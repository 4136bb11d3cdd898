/*
 * Receives release positions in view and image coordinates, plus a reset notification.
 */
package app.gesture.listener;

public interface RectListener {

    void onRectChanged(float downX, float downY, float pivotX, float pivotY);

    void onReset();


}
