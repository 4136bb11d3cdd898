/*
 * Runs registration and password reset through the same RegisterActivity, which LoginActivity
 * opens from different buttons. fill completes the whole form, and its type number chooses both
 * the login button and the kind of SMS code requested. Each test then waits for the success dialog
 * text, accepts the dialog, and expects MainActivity to start and the new state to be stored.
 */
package cn.quaderex.feitu;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.RegisterActivity;
import cn.quaderex.feitu.user.UserShared;
import stubs.cloud.CloudServer;
import stubs.cloud.Store;

import com.example.administrator.feituapp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new phone and resetting a forgotten password, each ending logged in on Main. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest extends AccountTestSupport {

    @Test
    public void registerANewPhoneThenLogIn() throws Exception {
        // Type 1 is registration: fill taps right_btn on the login screen and asks smsCode for a
        // type 1 code.
        RegisterActivity register = fill(1, "13900000002", "Newuser@2025");
        waitFor(() -> "注册成功".equals(dialogText()));
        confirmDialog();
        assertEquals("cn.quaderex.feitu.activity.MainActivity", waitForStart(register).getComponent().getClassName());
        // The new phone becomes the cached user's mobile, which shows that registering also logged
        // the user in.
        assertEquals("13900000002", UserShared.getUserInfo(app).getMobile());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        // Any type other than 1 takes the forgot-password link; 3 is also the kind passed to
        // smsCode for the reset code.
        RegisterActivity reset = fill(3, DOCTOR, "Changed@2025");
        waitFor(() -> "修改密码成功!".equals(dialogText()));
        confirmDialog();
        assertEquals("cn.quaderex.feitu.activity.MainActivity", waitForStart(reset).getComponent().getClassName());
        // The reset is checked on the server record of the existing doctor account; the cached
        // user is not checked here.
        assertEquals("Changed@2025", Store.text(CloudServer.store().user(DOCTOR), "password"));
    }

    private RegisterActivity fill(int type, String phone, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Only type 1 is special; every other value opens the form through the forgot-password
        // link.
        login.findViewById(type == 1 ? R.id.right_btn : R.id.login_forgot_password).performClick();
        RegisterActivity register = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        ((EditText) register.findViewById(R.id.register_username)).setText(phone);
        ((EditText) register.findViewById(R.id.register_verify_code)).setText(smsCode(phone, type));
        ((EditText) register.findViewById(R.id.register_password)).setText(password);
        ((EditText) register.findViewById(R.id.register_password_confirm)).setText(password);
        ((CheckBox) register.findViewById(R.id.user_checkbox)).setChecked(true);
        // Both password fields get the same value, and the screen is returned right after the
        // click, so waiting for the reply is left to the caller.
        register.findViewById(R.id.spb_register_confirm).performClick();
        return register;
    }
}
