/*
 * Turns two-finger touch events into rotation steps. On each move it reports the change in the
 * angle of the line between the fingers, in whole degrees, together with the fingers' midpoint, to
 * the PointListener through onPointsMoved. When a finger lifts or the gesture is cancelled, it
 * reports the midpoint through onPointMoved. The last angle is kept between events, so each step
 * is relative to the previous one. Events without exactly two pointers are ignored and return
 * false.
 */
package app.gesture.touch;

import android.util.Log;
import android.view.MotionEvent;

import app.gesture.listener.PointListener;

public class RotateGestureDetector {
    private static final String TAG = "d";
    private int lastAngle = 0;
    private boolean rotating;

    private PointListener listener;

    private boolean handleRotate(MotionEvent event) {
        Log.d(TAG, "RotateGestureDetector doRotate");
        if (event.getPointerCount() != 2)
            return false;
        // The midpoint is truncated after summing and before halving. Fingers at x 100.4 and 200.8
        // give (int) 301.2 = 301, and 301 / 2 = 150.
        int x1 = (int) (event.getX(0) + event.getX(1)) / 2;
        int y1 = (int) (event.getY(0) + event.getY(1)) / 2;
        float cX = event.getX(0) - event.getX(1);
        // 两指连线的倾角（度）
        int angle = (int) (Math.atan((event.getY(0) - event.getY(1)) / cX) * 180 / Math.PI);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = angle;
                rotating = false;
                break;
            case MotionEvent.ACTION_UP:
                rotating = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAngle = angle;
                rotating = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                notifyRotateEnd(x1, y1);
                lastAngle = angle;
                break;
            case MotionEvent.ACTION_MOVE:
                rotating = true;
                // A flip across vertical, for example lastAngle 88 and angle -88, gives a diff of
                // -176. That falls into the -45 branch and is reported as +5.
                int diff = angle - lastAngle;
                // 跳变超过 45 度时只按 5 度反向处理
                if (diff > 45) {
                    notifyRotate(-5, x1, y1);
                } else if (diff < -45) {
                    notifyRotate(5, x1, y1);
                } else {
                    notifyRotate(diff, x1, y1);
                }
                lastAngle = angle;
                break;
        }
        return true;
    }


    public void setListener(PointListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return handleRotate(event);
    }

    public boolean isRotating() {
        return rotating;
    }

    private void notifyRotate(int d, int x, int y) {
        if (listener != null) {
            listener.onPointsMoved(d, x, y);
        }
    }

    private void notifyRotateEnd(int x, int y) {
        if (listener != null) {
            listener.onPointMoved(x, y);
        }
    }
}
