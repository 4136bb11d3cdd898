package cn.quaderex.feitu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import stubs.cloud.CloudServer;

import com.example.administrator.feituapp.R;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests: the server stand-in, waiting for replies, dialogs, SMS codes. */
public abstract class AccountTestSupport {
    protected static final String DOCTOR = "13800000001";
    protected static final String DOCTOR_PWD = "Doctor@2024";
    protected Context app;

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.setBaseUrl(app, CloudServer.start());
        UserShared.clearUser(app);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets replies that are not awaited arrive (about half a second). */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static Intent waitForStart(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
    }

    /** Solves the slider captcha as the user would and returns the SMS code the stand-in sent. */
    protected static String smsCode(String mobile, int type) throws Exception {
        JSONObject captcha = new JSONObject(new JSONObject(ApiService.api.getVerifyImage().execute().body().string())
                .getString("result"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(captcha.getJSONObject("verifyImage").getString("srcImage"))));
        int hole = image.getWidth();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                hole = (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? Math.min(hole, x) : hole;
            }
        }
        String reply = ApiService.api.sendSmsCode(mobile, type, captcha.getString("token"), hole).execute().body().string();
        if (!reply.contains("N0000")) {
            throw new AssertionError(reply);
        }
        return CloudServer.smsCode(mobile);
    }

    /** Logs the seeded doctor in through the app's own session store, as a finished login leaves it. */
    protected UserInfoBean loginDoctor() throws Exception {
        String reply = ApiService.api.loginByPassword(DOCTOR, DOCTOR_PWD, "test").execute().body().string();
        UserInfoBean user = GsonHolder.gson.fromJson(new JSONObject(reply).getString("result"), UserInfoBean.class);
        UserShared.login(app, user);
        UserShared.saveLoginUserInfo(app, user);
        return user;
    }

    /** Waits for a view showing the text and taps it; a row of a list view is tapped as a list item. */
    protected static void tapText(Activity activity, String text) throws Exception {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View row = found[0];
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            found[0].performClick();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), text);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
