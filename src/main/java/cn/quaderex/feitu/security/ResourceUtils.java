/*
 * Loads a drawable by resource id through Resources.getDrawable(int), which applies no theme.
 */
package cn.quaderex.feitu.security;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable2(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

}
