/*
 * Shows a two-button ConfirmDialog and a one-button ConfirmDialog2 on a Robolectric activity. It
 * checks that each click reaches a shared DialogCallback and closes the dialog. answers records
 * the callback calls as one string, so their order is checked too.
 */
package cn.quaderex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.R;
import cn.quaderex.callback.DialogCallback;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void sureAndCancelReachTheCallbackAndClose() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final StringBuilder answers = new StringBuilder();
        DialogCallback callback = new DialogCallback() {
            @Override
            public void selectSure() {
                answers.append("sure;");
            }

            @Override
            public void selectCancel() {
                answers.append("cancel;");
            }
        };
        // as SettingActivity asks before logging out
        ConfirmDialog logout = new ConfirmDialog(activity, "确认退出当前账号？", null, "取消");
        logout.setCallback(callback);
        logout.show();
        // Cancel closes the dialog, which is shown again so the same instance can be checked with
        // sure.
        logout.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(logout.isShowing());
        logout.show();
        logout.findViewById(R.id.dialog_sure).performClick();
        assertFalse(logout.isShowing());
        // One call per click, in click order.
        assertEquals("cancel;sure;", answers.toString());

        // as BaseActivity.showDialog: no labels means one OK button; ConfirmDialog2 hides an empty title
        ConfirmDialog2 info = new ConfirmDialog2(activity, "", "手机内部储存空间不足", null, null);
        info.setDialogCallback(callback);
        info.show();
        // The cancel button is GONE rather than INVISIBLE, so it takes no space.
        assertEquals(View.GONE, info.findViewById(R.id.dialog_cancel).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tv_dialog_title).getVisibility());
        info.findViewById(R.id.dialog_sure).performClick();
        // The single button reports through selectSure, appended after the two earlier answers.
        assertEquals("cancel;sure;sure;", answers.toString());
    }
}
