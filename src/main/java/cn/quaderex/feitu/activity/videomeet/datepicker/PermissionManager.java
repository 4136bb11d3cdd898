/*
 * Requests Android runtime permissions one at a time through RxPermissions and routes each result
 * to a granted, refused or no-longer-ask callback. forActivity stores the activity, creates a new
 * RxPermissions whenever the activity changes and registers a lifecycle hook that clears both when
 * that activity is destroyed. It then returns a new PermissionChecker, whose requests read the
 * shared RxPermissions.
 */
package cn.quaderex.feitu.activity.videomeet.datepicker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.priladex.avd.Tlog;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static and shared by every caller. It holds the activity passed to the latest
 * forActivity call until that activity is destroyed.
 */
public class PermissionManager {
    /**
     * Holds the checker most recently returned by forActivity.
     */
    private static PermissionChecker requester;
    /**
     * Filled with five permission names on the first forActivity call and left as is afterwards.
     */
    private static List<String> requiredPermissions;
    private static RxPermissions rxPermissions;
    private static Activity activity;

    public interface PermissionCallback {
        void onPermissionResult(Permission permission);

        void onPermissionGranted(String permission);

        void onPermissionRefused(String permission);

        void onPermissionNoLongerAsk(String permission);
    }

    public static class PermissionChecker {

        /**
         * Rebuilds the RxPermissions instance from the stored activity after a destroy has cleared
         * it; if no activity is stored, it returns null.
         */
        private RxPermissions getRxPermissions() {
            if (rxPermissions == null && activity != null) {
                rxPermissions = new RxPermissions(activity);
            }

            return rxPermissions;
        }

        public void requestPermission(final String permission, final PermissionManager.PermissionCallback callback) {
            // requestEach emits one Permission per requested name; only one name is passed here.
            getRxPermissions().requestEach(new String[]{permission}).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) {
                    if (callback != null) {
                        callback.onPermissionResult(permission);
                        // onPermissionResult always comes first, then exactly one of the three
                        // outcomes. A grant wins; a denial where a rationale can still be shown
                        // counts as refused; any other denial counts as no longer ask. Without a
                        // callback, results are ignored.
                        if (permission.granted) {
                            Tlog.d("RequestPermissions", permission.name + " ->  granted");
                            callback.onPermissionGranted(permission.name);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Tlog.d("RequestPermissions", permission.name + " ->  refused");
                            callback.onPermissionRefused(permission.name);
                        } else {
                            Tlog.d("RequestPermissions", permission.name + " ->  noLongerAsk");
                            callback.onPermissionNoLongerAsk(permission.name);
                        }
                    }
                }
            });
        }

        /**
         * Each name gets its own request, so the callback fires once per permission rather than
         * once for the whole set.
         */
        public void requestPermissions(PermissionManager.PermissionCallback callback, String... permissions) {
            for (String permission : permissions) {
                this.requestPermission(permission, callback);
            }

        }
    }

    public static PermissionManager.PermissionChecker forActivity(Activity activity) {
        if (requiredPermissions == null) {
            requiredPermissions = new ArrayList<>();
            requiredPermissions.add("android.permission.CAMERA");
            requiredPermissions.add("android.permission.RECORD_AUDIO");
            requiredPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
            requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            requiredPermissions.add("android.permission.READ_PHONE_STATE");
        }

        // Calling again with the same activity reuses the existing state. Each new activity
        // replaces it and registers its own destroy hook.
        if (PermissionManager.activity != activity) {
            PermissionManager.activity = activity;
            rxPermissions = new RxPermissions(activity);
            clearOnDestroy(activity);
        }

        return requester = new PermissionChecker();
    }

    private static void clearOnDestroy(final Activity target) {
        final Application application = target.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The hook sees every activity in the application and acts only on the one it was
                // registered for.
                if (destroyed != target) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                // Clears the state only if no later forActivity call has switched to another
                // activity; the hook unregisters itself either way.
                if (PermissionManager.activity == target) {
                    PermissionManager.activity = null;
                    rxPermissions = null;
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
