package cn.quaderex.common2.util;

import android.content.Context;

/**
 * Holds the application context for the helpers that take none. AppController sets it in onCreate.
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
