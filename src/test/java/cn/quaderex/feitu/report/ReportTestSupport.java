package cn.quaderex.feitu.report;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.network.api.ApiService;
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
    }

    /** Runs the main looper until the app's callbacks have delivered what the test waits for. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("no answer from the server stand-in");
        }
    }
}
