package cn.quaderex.feitu;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.quaderex.feitu.activity.GuideActivity;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.LoginSmsActivity;
import cn.quaderex.feitu.activity.RegisterActivity;
import cn.quaderex.feitu.activity.SplashActivity;
import cn.quaderex.feitu.user.UserShared;

import com.example.administrator.feituapp.R;
import com.example.administrator.feituapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up and logging in, through the screens as the app opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AccountTestSupport {

    @Test
    public void firstStartGoesThroughPrivacyAndGuideToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper by a second so the splash's posted work runs and its privacy dialog
        // is there to be tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.splash_agree_b).performClick();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideScreen = start(GuideActivity.class, guide);
        guideScreen.findViewById(R.id.btn_enter_main).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guideScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = fillLogin(DOCTOR, DOCTOR_PWD);
        login.findViewById(R.id.spb_login).performClick();
        Intent main = waitForStart(login);
        assertEquals("cn.quaderex.feitu.activity.MainActivity", main.getComponent().getClassName());
        assertTrue(UserShared.isLogin(app));
        assertEquals("李明", UserShared.getUserInfo(app).getName());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        LoginActivity login = fillLogin(DOCTOR, "Wrong@2024");
        login.findViewById(R.id.spb_login).performClick();
        // The refusal text comes from the server reply and is shown in the app's dialog.
        waitFor(() -> "密码错误".equals(dialogText()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserShared.isLogin(app));
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = fillLogin("", DOCTOR_PWD);
        login.findViewById(R.id.spb_login).performClick();
        // Each empty field is reported as an error on its own EditText.
        assertEquals("手机号码不能为空", ((EditText) login.findViewById(R.id.login_mobile_et)).getError().toString());
        login = fillLogin(DOCTOR, "");
        login.findViewById(R.id.spb_login).performClick();
        assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.login_password_et)).getError().toString());
        // Idles for a second so that any request the clicks might have sent could start a screen;
        // none must.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsLoginWithTheIssuedCodeOpensMain() throws Exception {
        // The fields stay empty because the SMS route has its own phone and code fields.
        LoginActivity login = fillLogin("", "");
        login.findViewById(R.id.sms_login).performClick();
        LoginSmsActivity sms = start(LoginSmsActivity.class, shadowOf(login).getNextStartedActivity());
        ((EditText) sms.findViewById(R.id.login_username)).setText(DOCTOR);
        ((EditText) sms.findViewById(R.id.login_verify_code)).setText(smsCode(DOCTOR, 2));
        sms.findViewById(R.id.login_confirm).performClick();
        assertEquals("cn.quaderex.feitu.activity.MainActivity", waitForStart(sms).getComponent().getClassName());
        assertEquals(DOCTOR, UserShared.getUserInfo(app).getMobile());
    }

    @Test
    public void wechatLoginOfABoundAccountOpensMainAndAnUnknownCodeOffersRegistration() throws Exception {
        LoginActivity login = wechatLogin("wx-auth-1001");
        assertEquals("cn.quaderex.feitu.activity.MainActivity", waitForStart(login).getComponent().getClassName());
        assertEquals(DOCTOR, UserShared.getUserInfo(app).getMobile());

        LoginActivity unknown = wechatLogin("wx-auth-other");
        // An unknown code leads to a dialog offering registration; confirming it must open
        // RegisterActivity, with no session stored.
        waitFor(() -> String.valueOf(dialogText()).startsWith("使用第三方找好登录需要注册用户"));
        confirmDialog();
        assertEquals(RegisterActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserShared.isLogin(app));
    }

    @Test
    public void wechatCodeThatStartsAClosedLoginScreenLogsIn() throws Exception {
        // No login screen exists here, so the code reaches LoginActivity only through the extra of
        // the intent that WXEntryActivity starts.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-1001";
        entry.onResp(resp);
        LoginActivity login = start(LoginActivity.class, shadowOf(entry).getNextStartedActivity());
        assertEquals("cn.quaderex.feitu.activity.MainActivity", waitForStart(login).getComponent().getClassName());
    }

    /**
     * The WeChat button, then WeChat's answer with its code: WXEntryActivity hands the code back to
     * the (single-task) login screen.
     */
    private static LoginActivity wechatLogin(String code) {
        // The agreement box is ticked, as in fillLogin, before the WeChat button is pressed.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((CheckBox) login.get().findViewById(R.id.user_checkbox)).setChecked(true);
        login.get().findViewById(R.id.wx_login).performClick();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        // newIntent hands the started intent to the existing login screen through onNewIntent
        // instead of building a new screen, the way a single-task screen would receive it.
        return login.newIntent(shadowOf(entry).getNextStartedActivity()).get();
    }

    private LoginActivity fillLogin(String phone, String password) {
        // Ticks the agreement box on every fill, so the tests differ only by phone and password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        ((CheckBox) login.findViewById(R.id.user_checkbox)).setChecked(true);
        return login;
    }
}
