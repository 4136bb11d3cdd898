package cn.quaderex.feitu;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import cn.quaderex.common2.database.GreenDaoManager;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.util.AppContextHolder;
import cn.quaderex.feitu.crash.CrashHandler;
import cn.quaderex.okhttp.error.ApiErrors;
import cn.quaderex.util.StorageDirs;

/**
 * The app's Application: holds the process-wide flags and runs the start-up inits.
 */
public class AppController extends Application {

    private static AppController instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** set when the server reports a weak password at login; MainActivity asks to change it */
    public static boolean weakPassword;
    public static boolean passwordInvalid;
    /** request ids of the web-screen push messages */
    public static final AtomicInteger messageIdCounter = new AtomicInteger(1);
    /** the conference (video call) SDK, one per process */
    public final com.cci.webrtcsdk.CCIWebRTCSdk webRtcSdk = new com.cci.webrtcsdk.CCIWebRTCSdk();

    public static AppController getInstance() {
        return instance;
    }

    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.setContext(this);
        StorageDirs.init(this);
        ApiErrors.init(this);
        CodeDictionary.initMaps();
        GreenDaoManager.init(this);
        CrashHandler.getInstance().init(this);
        cn.quaderex.image.ImageLoader.registerLoaders(this);
    }
}
