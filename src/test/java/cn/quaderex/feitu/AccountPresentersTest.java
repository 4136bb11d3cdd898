package cn.quaderex.feitu;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.feitu.callback.AccountSaveView;
import cn.quaderex.feitu.callback.BaseStatusView;
import cn.quaderex.feitu.callback.CheckResultView;
import cn.quaderex.feitu.callback.ProfileMessageView;
import cn.quaderex.feitu.callback.UserAccountView;
import cn.quaderex.feitu.callback.UserProfileView;
import cn.quaderex.feitu.presenter.impl.AccountPresenter;
import cn.quaderex.feitu.presenter.impl.BindPresenter;
import cn.quaderex.feitu.presenter.impl.ConfigPresenter;
import cn.quaderex.feitu.presenter.impl.LoginPresenter;
import cn.quaderex.feitu.presenter.impl.PasswordResetPresenter;
import cn.quaderex.feitu.presenter.impl.ProfilePresenter;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import stubs.cloud.CloudServer;
import stubs.cloud.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account jobs' presenters against the server stand-in, with the callbacks their screens
 * implement recorded. (The login, SMS-login, register and settings screens start MainActivity,
 * which is not in the build yet; these run the same presenters those screens call.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPresentersTest extends AccountTestSupport {
    private final Screen screen = new Screen();

    @Test
    public void passwordLoginStoresTheSessionAndAWrongPasswordIsRefused() throws Exception {
        LoginPresenter login = new LoginPresenter(screen, app);
        login.loginWith(DOCTOR, "Wrong@2024");
        assertEquals("error 密码错误", screen.next());
        assertFalse(UserShared.isLogin(app));
        login.loginWith(DOCTOR, DOCTOR_PWD);
        assertEquals("saved 李明", screen.next());
        login.showLoginUser(screen.user);
        assertTrue(UserShared.isLogin(app));
        assertEquals(Store.text(CloudServer.store().sessionUser(UserShared.getAccessToken(app)), "mobile"), DOCTOR);
        assertEquals("李明", UserShared.getUserInfo(app).getName());
    }

    @Test
    public void smsLoginWithTheIssuedCode() throws Exception {
        BindPresenter sms = new BindPresenter(screen, app);
        sms.searchUser(DOCTOR, "000000");
        assertTrue(screen.next().startsWith("error "));
        sms.searchUser(DOCTOR, smsCode(DOCTOR, 2));
        assertEquals("loaded 李明", screen.next());
        sms.showSearchUser(screen.user);
        assertEquals("main", screen.next());
        assertEquals(DOCTOR, UserShared.getUserInfo(app).getMobile());
    }

    @Test
    public void registerANewPhoneThenLogIn() throws Exception {
        AccountPresenter account = new AccountPresenter(screen, app);
        account.authWithCode("13900000002", "Newuser@2025", smsCode("13900000002", 1));
        assertEquals("done", screen.next());
        account.authWith("13900000002", "Newuser@2025");
        assertEquals("account 13900000002", screen.next());
        account.showAuthUser(screen.user);
        assertEquals("main", screen.next());
        assertTrue(UserShared.isLogin(app));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        AccountPresenter account = new AccountPresenter(screen, app);
        account.verifyAuth(DOCTOR, "Changed@2025", smsCode(DOCTOR, 3));
        assertEquals("done", screen.next());
        account.authWith(DOCTOR, "Changed@2025");
        assertEquals("account " + DOCTOR, screen.next());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        loginDoctor();
        PasswordResetPresenter change = new PasswordResetPresenter(screen, app);
        change.saveReportForm(DOCTOR, "Wrong@2024", "Changed@2025");
        assertEquals("checked false 原密码错误", screen.next());
        change.saveReportForm(DOCTOR, DOCTOR_PWD, "Changed@2025");
        assertTrue(screen.next().startsWith("checked true"));
        assertEquals("Changed@2025", Store.text(CloudServer.store().user(DOCTOR), "password"));
    }

    @Test
    public void logoutEndsTheSessionAndCancellingRemovesTheAccount() throws Exception {
        String token = loginDoctor().getToken();
        ConfigPresenter settings = new ConfigPresenter(screen);
        settings.showProgress();
        waitFor(() -> !loggedIn(token));
        String again = loginDoctor().getToken();
        settings.hideProgress();
        waitFor(() -> CloudServer.store().user(DOCTOR) == null);
        assertFalse(loggedIn(again));
    }

    @Test
    public void meTabGetsTheUserTheServerKnows() throws Exception {
        loginDoctor();
        CloudServer.store().user(DOCTOR).addProperty("name", "李明远");
        ProfilePresenter profile = new ProfilePresenter(Robolectric.buildActivity(android.app.Activity.class).get(), screen);
        profile.clearUserInfo();
        assertEquals("profile 李明远", screen.next());
        profile.showUserInfo(screen.user);
        assertEquals("李明远", UserShared.getUserInfo(app).getName());
    }

    private static boolean loggedIn(String token) {
        try {
            return CloudServer.store().sessionUser(token) != null;
        } catch (RuntimeException ended) {
            return false;
        }
    }

    /** Records what the presenters tell their screens, in order. */
    private class Screen implements UserAccountView, UserProfileView, AccountSaveView, CheckResultView,
            ProfileMessageView, BaseStatusView {
        final List<String> events = new ArrayList<>();
        UserInfoBean user;

        String next() throws Exception {
            waitFor(() -> !events.isEmpty());
            return events.remove(0);
        }

        @Override public void error(String message) { events.add("error " + message); }
        @Override public Context getContext() { return app; }
        @Override public void onUserInfoSaved(UserInfoBean info, String name) { user = info; events.add("saved " + info.getName()); }
        @Override public void showResult(String title, String msg) { events.add("register? " + msg); }
        @Override public void onPasswordChanged(String phone, String password, String newPassword) { }
        @Override public void onUserInfoLoaded(UserInfoBean info, String name) { user = info; events.add("loaded " + info.getName()); }
        @Override public void showError(String title, String msg) { events.add("error " + msg); }
        @Override public void onRequestStart() { events.add("main"); }
        @Override public void onAccountSaved(UserInfoBean info, String name) { user = info; events.add("account " + info.getMobile()); }
        @Override public void onSaveSuccess() { events.add("main"); }
        @Override public void showSaveError(String msg) { events.add("done"); }
        @Override public void onCheckResult(boolean ok, String old, String pwd, String message) { events.add("checked " + ok + " " + message); }
        @Override public void onMessageReceived(String msg) { events.add("picture " + msg); }
        @Override public void onProfileUpdated(UserInfoBean info) { user = info; events.add("profile " + info.getName()); }
    }
}
