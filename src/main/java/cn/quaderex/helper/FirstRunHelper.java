package cn.quaderex.helper;

import android.content.Context;

import cn.quaderex.util.StorageDirs;

/**
 * Set-up on the first start of a newly installed version, before the guide is shown.
 */
public class FirstRunHelper {

    /**
     * Creates the app's image and PDF directories.
     */
    public static void onFirstRun(Context context) {
        StorageDirs.ensureImageDir();
        StorageDirs.ensurePdfDir();
    }
}
