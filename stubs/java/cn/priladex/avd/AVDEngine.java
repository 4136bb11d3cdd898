package cn.priladex.avd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the AVD video-meeting engine (a closed SDK with its own media server, not
 * available here). It does not rebuild the engine: there is no media, no network and no device.
 * Rooms, their users, published cameras, microphones and screens are kept in memory in this
 * process (see Room), and each call answers through the same listener callbacks the SDK would,
 * posted on the main thread, so the meeting screens run.
 */
public class AVDEngine {
    public enum LoggingSeverity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR }

    private static final AVDEngine engine = new AVDEngine();
    static final Handler main = new Handler(Looper.getMainLooper());
    private boolean working;

    public static AVDEngine instance() {
        return engine;
    }

    /** Starts the engine with the access token the meeting server issued; 0 on success. */
    public int init(Context context, String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            return Room.ERR_NOT_AUTHORIZED;
        }
        working = true;
        return 0;
    }

    public boolean isWorking() {
        return working;
    }

    /** Leaves every room this device joined and stops the engine. */
    public void uninit() {
        Room.leaveAll();
        working = false;
    }

    public static void log2SDK(LoggingSeverity severity, String message) {
        Log.println(severity == LoggingSeverity.LS_ERROR ? Log.ERROR : severity == LoggingSeverity.LS_WARNING
                ? Log.WARN : severity == LoggingSeverity.LS_INFO ? Log.INFO : Log.VERBOSE, "AVDEngine", message);
    }

    static void post(Runnable callback) {
        main.post(callback);
    }
}
