/*
 * Covers the settings screen's account actions. changePassword logs in, opens ModifyPsdActivity
 * from SettingActivity, fills in the given old password and a fixed new one, and submits. The two
 * password tests therefore differ only in the old password and in what the server answers. Logout
 * and account cancellation are each confirmed through a dialog and must start LoginActivity and
 * clear the local login, while the server side is checked by polling the store.
 */
package cn.quaderex.feitu;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.setting.ModifyPsdActivity;
import cn.quaderex.feitu.activity.setting.SettingActivity;
import cn.quaderex.feitu.user.UserShared;
import stubs.cloud.CloudServer;
import stubs.cloud.Store;

import com.example.administrator.feituapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password, logging out and cancelling the account, each back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest extends AccountTestSupport {

    @Test
    public void changePasswordThenLogInAgain() throws Exception {
        ModifyPsdActivity modify = changePassword(DOCTOR_PWD);
        // The dialog text is compared with the app's own string resource, so the check follows any
        // change in wording.
        waitFor(() -> app.getString(R.string.pwd_change_success).equals(dialogText()));
        assertEquals("Changed@2025", Store.text(CloudServer.store().user(DOCTOR), "password"));
        confirmDialog();
        // LoginActivity starts only after the dialog is confirmed, and by then the local login
        // must be cleared.
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserShared.isLogin(app));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersRefusal() throws Exception {
        ModifyPsdActivity modify = changePassword("Wrong@2024");
        waitFor(() -> "原密码错误".equals(dialogText()));
        // After a refused old password, the stored password is unchanged and no screen is started,
        // so the user stays on the change screen.
        assertEquals(DOCTOR_PWD, Store.text(CloudServer.store().user(DOCTOR), "password"));
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    private ModifyPsdActivity changePassword(String old) throws Exception {
        loginDoctor();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_password_change).performClick();
        ModifyPsdActivity modify = start(ModifyPsdActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) modify.findViewById(R.id.change_password_old_password)).setText(old);
        ((EditText) modify.findViewById(R.id.change_password_new_password)).setText("Changed@2025");
        ((EditText) modify.findViewById(R.id.change_password_new_password_confirm)).setText("Changed@2025");
        modify.findViewById(R.id.change_password_button).performClick();
        return modify;
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        // The token is kept before logging out, so the server session can be looked up afterwards.
        String token = loginDoctor().getToken();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_quit).performClick();
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserShared.isLogin(app));
        // sessionUser throws once the token no longer names a session; the lambda turns that throw
        // into true, so the wait ends when the logout has reached the server.
        waitFor(() -> {
            try {
                CloudServer.store().sessionUser(token);
                return false;
            } catch (RuntimeException ended) {
                return true;
            }
        });
    }

    @Test
    public void cancelAccountRemovesItAndReturnsToLogin() throws Exception {
        loginDoctor();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_destory).performClick();
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Removal on the server happens asynchronously after the screen change; the account is
        // gone once user returns null.
        waitFor(() -> CloudServer.store().user(DOCTOR) == null);
        assertFalse(UserShared.isLogin(app));
    }
}
