package cn.quaderex.feitu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.HttpClientFactory;
import cn.quaderex.okhttp.GsonHolder;
import stubs.cloud.CloudServer;

/** Points the app at a fresh server stand-in and leaves the seeded doctor logged in, as the login screen does. */
public final class MainTestSupport {
    private MainTestSupport() {
    }

    static void login(Context context) throws Exception {
        AppConfig.setBaseUrl(context, CloudServer.start());
        String body = ApiService.api.loginByPassword("13800000001", "Doctor@2024", "device").execute().body().string();
        UserInfoBean user = GsonHolder.gson.fromJson(result(body), UserInfoBean.class);
        UserShared.login(context, user);
        UserShared.saveLoginUserInfo(context, user);
        ApiAuthority.setApiAuthority(user.getAuthorizeFuncs());
        ApiAuthority.saveToLocal();
        forgetFileProviderRoots();
    }

    /** Each test has its own storage dirs, but the file provider keeps the roots it first read for the process. */
    public static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A study as the study list hands it to the patient page. */
    static SeriesEntity study(String studyUuid, String hospitalCode, String studyId) throws Exception {
        String body = ApiService.api.fetchStudyFileByUrl("studies/" + studyUuid, hospitalCode, studyId, ApiHelper.getToken())
                .execute().body().string();
        return GsonHolder.gson.fromJson(result(body), SeriesEntity.class);
    }

    private static String result(String body) {
        return JsonParser.parseString(body).getAsJsonObject().get("result").toString();
    }

    /**
     * Runs the main looper until the app's callbacks have delivered what the test waits for. The
     * clock moves on 10 ms a round, so a view that re-posts its scroll step (the pull-to-refresh
     * frame) ends its scroll before the test goes on.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !(done.getAsBoolean() && main.isIdle()); i++) {
            for (int task = 0; task < 100 && !main.isIdle(); task++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the screen did not get its answer");
        }
    }

    /** Lays a list out at phone size (a test's window draws nothing) and taps one of its rows. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 800);
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app's requests have all answered and their callbacks have run, so that none
     * answers into the next test (a screen's chain of requests goes on after the test's last check).
     */
    public static void settle() throws InterruptedException {
        int[] quiet = {0};
        await(() -> (HttpClientFactory.client.dispatcher().runningCallsCount() == 0 ? ++quiet[0] : (quiet[0] = 0)) >= 10);
    }
}
