/*
 * Shows short toast messages. Each static show overload ends in the one that ignores a null
 * context and toasts through the application context. Builder builds a toast around a view the
 * caller supplies, with an optional gravity and a coarse duration.
 */
package cn.quaderex.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        // Toasting through the application context keeps the toast from referring to the caller's
        // activity.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * A toast with its own view; a duration of 2000 ms or less is shown short, longer ones long.
     */
    public static class Builder {
        private final Context context;
        private int duration;
        /**
         * -1 means no gravity was set, so show leaves the platform's default position in place.
         */
        private int gravity = -1;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Toast show() {
            Toast toast = new Toast(context.getApplicationContext());
            // Toast takes only its short and long constants, so the millisecond value is reduced
            // to one of them: 0 (never set) or 2000 gives short, 3000 gives long.
            toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (gravity != -1) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.setView(view);
            toast.show();
            return toast;
        }
    }
}
