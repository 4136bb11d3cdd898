package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity, which Glide 3.7.0 names in its
 * overloads of Glide.with and checks with instanceof (the app's activities are androidx ones, so
 * the check is always false). Nothing more.
 */
public class FragmentActivity extends android.app.Activity {
}
