/*
 * Callback receiving a MotionEvent together with a boolean mode flag.
 */
package app.gesture.listener;

import android.view.MotionEvent;

public interface TouchListener {

    void onTouch(MotionEvent event, boolean isMode);
}
