/*
 * Shows LoadingDialog with the logo layout, as the report fragment does, and checks that its
 * progress view is visible and that a touch far outside the dialog leaves it showing, so only the
 * caller can close it.
 */
package cn.quaderex.feitu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.example.administrator.feituapp.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void spinnerStaysUpUntilTheCallerDismissesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // as ReadReportFragment: built once with the logo layout, shown while a request runs
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setContentView(R.layout.dialog_progress_with_logo);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_progress).getVisibility());
        // A touch at (-500, -500) lies well outside the dialog's window.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -500, -500, 0));
        assertTrue(dialog.isShowing());
    }
}
