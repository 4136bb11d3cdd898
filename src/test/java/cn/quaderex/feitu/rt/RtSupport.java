package cn.quaderex.feitu.rt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import stubs.cloud.CloudServer;

/** The seeded doctor logged in against the server stand-in, and waiting for the main thread. */
public final class RtSupport {
    public static UserInfoBean login(Context context) throws Exception {
        AppConfig.setBaseUrl(context, CloudServer.start());
        String body = ApiService.service.loginByPassword("13800000001", "Doctor@2024", "rt-test").execute().body().string();
        JsonObject result = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
        UserInfoBean user = GsonHolder.gson.fromJson(result, UserInfoBean.class);
        UserShared.login(context, user);
        UserShared.saveLoginUserInfo(context, user);
        return user;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
