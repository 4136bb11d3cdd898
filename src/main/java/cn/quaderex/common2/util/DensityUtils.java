/*
 * Converts between dp, sp and pixels and reads the screen and system bar sizes. Overloads that
 * take a Context use that context's resource metrics, and the others use Resources.getSystem().
 * Every alias method forwards to one of the two dp2px overloads, so they all round the same way.
 */
package cn.quaderex.common2.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp/px conversions and screen sizes. The overloads without a Context use the system
 * display metrics.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, so the result is 28 px. For negative dp the cast
        // truncates toward zero, so rounding is not symmetric.
        return (int) (dp * getDensity(getDisplayMetrics(context)) + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (dp * getDensity(Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static float spToPx(Context context, float sp) {
        // Unlike the dp methods, this returns an unrounded float, and applyDimension applies the
        // metrics' scaledDensity, so the user's font scale affects the result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context));
    }

    public static int px2dp(Context context, int px) {
        // This is the inverse of dp2px with the same +0.5 rounding: 28 px at density 2.75 is
        // 10.18, plus 0.5 is 10.68, which gives 10 dp.
        return (int) (px / getDensity(getDisplayMetrics(context)) + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(DisplayMetrics metrics) {
        return metrics.density;
    }

    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform defines no dimen with this name, so the method
        // returns 0 instead of looking up an invalid id.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
