package cn.quaderex.support;

import android.os.Handler;
import android.os.Looper;

import cn.quaderex.util.StorageDirs;

/**
 * Empties the image cache (StorageDirs.imageDir: every downloaded series) off the main thread.
 * onStart runs at once on the caller's thread, onFinish on the main thread once the files are gone.
 */
public class CacheCleaner {

    public interface CleanCallback {
        void onStart();

        void onFinish();
    }

    public static void clearCache(final CleanCallback callback) {
        callback.onStart();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                StorageDirs.deleteRecursive(StorageDirs.imageDir, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        }, "clear image cache").start();
    }
}
