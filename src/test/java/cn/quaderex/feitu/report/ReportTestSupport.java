package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.activity.MainTestSupport;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisStudyDetailsActivity;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.HttpClientFactory;
import stubs.cloud.CloudServer;

/** Points the app at a fresh server stand-in and logs the seeded doctor in, as the login screen does. */
final class ReportTestSupport {
    private ReportTestSupport() {
    }

    static void login(Context context) throws Exception {
        AppConfig.setBaseUrl(context, CloudServer.start());
        String body = ApiService.api.loginByPassword("13800000001", "Doctor@2024", "device").execute().body().string();
        JsonObject result = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
        UserInfoBean user = GsonUtils.fromJson(result.toString(), UserInfoBean.class);
        UserShared.login(context, user);
        UserShared.saveLoginUserInfo(context, user);
        ApiAuthority.setApiAuthority(user.getAuthorizeFuncs());
        ApiAuthority.saveToLocal();
    }

    /** The consultation detail page, opened on a list row as the send (type 0) or receive (type 1) list opens it. */
    static DiagnosisStudyDetailsActivity consultation(String studyUuid, String studyId, String hospitalCode, int type) {
        SeriesEntity row = new SeriesEntity();
        row.setStudyUuid(studyUuid);
        row.setStudyId(studyId);
        row.setHospitalCode(hospitalCode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnosisStudyDetailsActivity.class)
                .putExtra("diagnosis_study_bean", row).putExtra("diagnosis_study_type", type);
        return Robolectric.buildActivity(DiagnosisStudyDetailsActivity.class, intent).setup().get();
    }

    /** The screen the given one opens next, once it has opened it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Lets the screens' last requests answer before the test ends (10 looper steps in a row with no
     * call running), so that none answers into the next test.
     */
    static void settle() throws InterruptedException {
        int[] quiet = {0};
        await(() -> (HttpClientFactory.client.dispatcher().runningCallsCount() == 0 ? ++quiet[0] : (quiet[0] = 0)) >= 10);
    }

    /** Runs the main looper until the app's callbacks have delivered what the test waits for. */
    static void await(BooleanSupplier done) throws InterruptedException {
        MainTestSupport.await(done);
    }
}
