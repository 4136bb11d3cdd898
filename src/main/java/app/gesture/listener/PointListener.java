/*
 * Callbacks receiving integer point coordinates, the second also carrying a point index.
 */
package app.gesture.listener;

public interface PointListener {

    void onPointMoved(int pointX, int pointY);

    void onPointsMoved(int pointX, int pointY, int pointIndex);
}
