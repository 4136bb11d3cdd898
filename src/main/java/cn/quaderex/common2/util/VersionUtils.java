package cn.quaderex.common2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, read once from the package manager through AppContextHolder.
 */
public class VersionUtils {
    private static PackageInfo packageInfo;

    /**
     * Loads the package info if it is not loaded yet. A failed lookup leaves it unloaded, so the
     * getters give 0 and null.
     */
    public static void check() {
        if (packageInfo == null) {
            Context context = AppContextHolder.getContext();
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getVersionCode() {
        check();
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getVersionName() {
        check();
        return packageInfo == null ? null : packageInfo.versionName;
    }
}
