/*
 * Holds the app's server endpoints as mutable static strings built from one base URL, and lets
 * that base be overridden at runtime. setBaseUrl stores or clears an override in shared
 * preferences and then calls loadBaseUrl, which rebuilds every endpoint from the stored value or
 * from the built-in defaults. It then calls ApiService.reset. Until loadBaseUrl first runs, the
 * fields hold the defaults set when the class initializes.
 */
package cn.quaderex.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.quaderex.network.api.ApiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppConfig {
    public static final Boolean DEBUG = true;
    public static final long[] FILE_SIZE_LIMITS = new long[]{104857600L, 314572800L, 524288000L, 1073741824L, 2147483648L};

    public static String BASE_URL = "https://app.viewer.example";
    public static int API_VERSION = 3;
    /**
     * API_URL and VERSION_URL are worked out once at class load, so assigning BASE_URL by hand
     * leaves them stale; only loadBaseUrl rebuilds all of them together.
     */
    public static String API_URL = BASE_URL + "/v" + API_VERSION + "/api/";
    public static String VERSION_URL = BASE_URL + "/v" + API_VERSION;
    public static String ILLUSTRATION_URL = "https://www.viewer.example/appIllustration.html";
    public static String IMAGE_ILLUSTRATION_URL = "https://www.viewer.example/appImageIllustration.html";
    public static String WEBSOCKET_URL = "wss://app.viewer.example/ft-ws";

    /**
     * 切换基础路径
     */
    public static void setBaseUrl(Context context, String baseUrl) {
        SharedPreferences share = context.getSharedPreferences("Quaderex_Data", 0);
        SharedPreferences.Editor editor = share.edit();
        // An empty value or the default host removes both keys instead of storing them, so the
        // default is never saved as an override.
        if (TextUtils.isEmpty(baseUrl) || baseUrl.equals("https://app.viewer.example")) {
            editor.remove("changeStatus");
            editor.remove("ChangeBaseUrl");
        } else {
            editor.putBoolean("changeStatus", true);
            editor.putString("ChangeBaseUrl", baseUrl);

        }
        // apply updates the in-memory preferences at once, so loadBaseUrl on the next line already
        // reads the new values.
        editor.apply();
        loadBaseUrl(context);
    }

    public static void loadBaseUrl(Context context) {
        SharedPreferences share = context.getSharedPreferences("Quaderex_Data", 0);
        String url = share.getString("ChangeBaseUrl", "");
        Boolean status = share.getBoolean("changeStatus", false);
        // A missing flag and a set flag with an empty stored URL both restore the same defaults.
        if (!status) {
            BASE_URL = "https://app.viewer.example";
            API_URL = BASE_URL + "/v" + API_VERSION + "/api/";
            VERSION_URL = BASE_URL + "/v" + API_VERSION;
            WEBSOCKET_URL = "wss://app.viewer.example/ft-ws";
            ILLUSTRATION_URL = "https://www.viewer.example/appIllustration.html";
            IMAGE_ILLUSTRATION_URL = "https://www.viewer.example/appImageIllustration.html";
        } else {
            if (TextUtils.isEmpty(url)) {
                BASE_URL = "https://app.viewer.example";
                API_URL = BASE_URL + "/v" + API_VERSION + "/api/";
                VERSION_URL = BASE_URL + "/v" + API_VERSION;
                WEBSOCKET_URL = "wss://app.viewer.example/ft-ws";
                ILLUSTRATION_URL = "https://www.viewer.example/appIllustration.html";
                IMAGE_ILLUSTRATION_URL = "https://www.viewer.example/appImageIllustration.html";
            } else {
                String baseUrl = new String(url);
                BASE_URL = baseUrl;
                API_URL = baseUrl + "/v" + API_VERSION + "/api/";
                VERSION_URL = baseUrl + "/v" + API_VERSION;
                List<String> list = new ArrayList<>(Arrays.asList(baseUrl.split("://")));
                WEBSOCKET_URL = "wss://" + list.get(list.size() - 1) + "/ft-ws";
                ILLUSTRATION_URL = baseUrl + "/appIllustration.html";
                IMAGE_ILLUSTRATION_URL = baseUrl + "/appImageIllustration.html";
                String webUrl = new String(list.get(list.size() - 1));
            }
        }
        // Runs after every field is reassigned, so anything ApiService rebuilds here sees the new
        // endpoints.
        ApiService.reset();

    }
}
