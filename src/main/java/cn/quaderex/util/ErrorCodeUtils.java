package cn.quaderex.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.quaderex.common2.util.AppContextHolder;

/**
 * Tells the user of a failure code reported by the conference SDK. The SDK may report from any
 * thread, so the toast is posted to the main thread.
 */
public class ErrorCodeUtils {

    public static String getMessage(int code) {
        return "视频会议连接失败，错误码：" + code;
    }

    public static void handle(int code) {
        final String message = getMessage(code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
