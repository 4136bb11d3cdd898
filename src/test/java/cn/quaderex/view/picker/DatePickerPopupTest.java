/*
 * Opens DatePickerPopup at 31 January 2024, drags its month wheel by one row and confirms. It
 * checks that the listener gets 29 February 2024: the day follows the month down to its last day,
 * which in the leap year 2024 is the 29th.
 */
package cn.quaderex.view.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.R;
import cn.quaderex.view.timerpicker.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class DatePickerPopupTest {

    @Test
    public void draggingTheMonthWheelKeepsTheDayInTheMonth() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Holds year, month and day as the listener gets them. The month is counted from 1, as the
        // start value 1 and the result 2 show.
        final int[] picked = new int[3];
        // as SearchActivity opens the start-date picker
        DatePickerPopup popup = new DatePickerPopup(activity, 2024, 1, 31);
        popup.setListener(new DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Runs what showing the popup posted to the main thread before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // the user drags the month wheel up by one row (40dp at density 1): January -> February
        WheelView month = popup.getContentView().findViewById(R.id.month);
        // From y 100 to y 60 is 40 px upward, one row at density 1.
        drag(month, 100, 60);

        popup.getContentView().findViewById(R.id.sure).performClick();
        assertEquals(2024, picked[0]);
        assertEquals(2, picked[1]);
        // The 31st does not exist in February, so it becomes the 29th.
        assertEquals(29, picked[2]);
    }

    /**
     * Sends a down, a move and an up at x 10, at 0, 1000 and 2000 ms. The long gaps give the
     * gesture a low speed.
     */
    private static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, toY, 0));
        // Runs what the wheel posted to the main thread before the caller reads its value.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
