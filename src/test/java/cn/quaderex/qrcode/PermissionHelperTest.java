/*
 * Checks PermissionHelper's two replies to a denied camera permission. The test sets the
 * activity's shadow package manager to say whether Android would still show a rationale, then
 * checks that the helper either shows a toast naming the permission or starts the settings dialog.
 */
package cn.quaderex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.quaderex.qrcode.util.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void deniedPermissionIsReportedOrSentToSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // denied once: the system would still ask, so the helper names the denied permission
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionHelper.handleDenied(activity, Collections.singletonList(Manifest.permission.CAMERA));
        // The toast lists each denied permission by its readable name, not by its manifest
        // constant.
        assertEquals("已拒绝以下权限：相机", ShadowToast.getTextOfLatestToast());

        // denied for good: the helper leads to the app's system settings
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        PermissionHelper.showDeniedDialog(activity, Collections.singletonList(Manifest.permission.CAMERA));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Only the end of the class name is checked, so the test does not depend on that
        // activity's package.
        assertTrue(settings.getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));
    }
}
