/*
 * Keeps one process-wide list of activities that callers add with push and drop with remove, so
 * that they can be finished together. exitApp finishes every listed activity and then kills the
 * app's own process. finishAllExceptLogin finishes only those whose title does not equal the login
 * title string.
 */
package cn.quaderex.common2.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance;
    private List<Activity> activities;

    private ActivityStack() {
        activities = new ArrayList<>();
    }

    /**
     * Creates the instance lazily, re-checking under the class lock before constructing it.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);

    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }


    public void exitApp() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void finishAllExceptLogin() {
        for (Activity activity : activities) {
            if (activity != null && !activity.getTitle().equals("登录")) {
                activity.finish();
            }
        }
    }
}
