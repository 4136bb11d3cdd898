/*
 * Slides views up or down over 300 ms with translate animations and sets their visibility to
 * match. Each public method picks a direction mode and whether the view enters or leaves, builds
 * the animation with createSlideAnimation and starts it on the view at once. A view that enters is
 * made visible before it moves, and a view that leaves is set to GONE when its slide ends, so
 * callers need not change visibility themselves.
 */
package cn.quaderex.feitu.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewSlideAnimator {

    /**
     * These are direction modes for createSlideAnimation. MODE_X and MODE_Y move toward negative x
     * or y (left or up), and the _REVERSE modes move toward positive x or y (right or down). The
     * boolean passed with the mode decides whether the view enters or leaves along that direction.
     */
    private static int MODE_X = 1;
    private static int MODE_Y = 2;
    private static int MODE_X_REVERSE = 3;
    private static int MODE_Y_REVERSE = 4;

    /**
     * view向下移出屏幕
     *
     * @param view 移出屏幕的view
     */
    public static void slideOutDown( final View view) {
        // With MODE_Y_REVERSE and reverse false, y goes from 0 to 1, so the view drops by its own
        // height and then becomes GONE.
        Animation animation = createSlideAnimation(view, false, MODE_Y_REVERSE);
        view.startAnimation(animation);
    }

    /**
     * view从屏幕下面向上移入屏幕
     *
     * @param view 移入屏幕的view
     */
    public static void slideInFromBottom( final View view) {
        Animation animation = createSlideAnimation(view, true, MODE_Y_REVERSE);
        view.startAnimation(animation);
    }

    /**
     * view向上移出屏幕
     *
     * @param view 移出屏幕的view
     */
    public static void slideOutUp(final View view) {
        Animation animation = createSlideAnimation(view, false, MODE_Y);
        view.startAnimation(animation);
    }

    /**
     * view从屏幕上面向下移入屏幕
     *
     * @param view 移入屏幕的view
     */
    public static void slideInFromTop(final View view) {
        // With MODE_Y and reverse true, y starts at -1, one view height above its place, and
        // slides down to 0.
        Animation animation = createSlideAnimation(view, true, MODE_Y);
        view.startAnimation(animation);
    }

    /**
     * When reverse is true the view is made VISIBLE and slides in: it starts offset and ends in
     * place. When false it slides away from its place and ends GONE. A delta of 1 is one full
     * view size.
     */
    private static TranslateAnimation createSlideAnimation(final View view, final boolean reverse, int mode) {
        float fromXDelta = 0;
        float toXDelta = 0;
        float fromYDelta = 0;
        float toYDelta = 0;
        if (mode == MODE_X) {
            fromXDelta = 0;
            toXDelta = -1;
            fromYDelta = 0;
            toYDelta = 0;
            if (reverse) {
                fromXDelta = -1;
                toXDelta = 0;
            }

        } else if (mode == MODE_Y) {
            fromXDelta = 0;
            toXDelta = 0;
            fromYDelta = 0;
            toYDelta = -1;
            if (reverse) {
                fromXDelta = 0;
                toXDelta = 0;
                fromYDelta = -1;
                toYDelta = 0;
            }
        } else if (mode == MODE_X_REVERSE) {
            fromXDelta = 0;
            toXDelta = 1;
            fromYDelta = 0;
            toYDelta = 0;
            if (reverse) {
                fromXDelta = 1;
                toXDelta = 0;
            }
        } else if (mode == MODE_Y_REVERSE) {
            fromXDelta = 0;
            toXDelta = 0;
            fromYDelta = 0;
            toYDelta = 1;
            if (reverse) {
                fromXDelta = 0;
                toXDelta = 0;
                fromYDelta = 1;
                toYDelta = 0;
            }
        }

        // For the vertical modes both x deltas are 0, so only the y values, measured against the
        // view's own size, move it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(300);
        if (reverse) {
            // The view is shown before the animation starts because a GONE view is not drawn, and
            // the slide-in would otherwise not be seen.
            view.setVisibility(View.VISIBLE);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (reverse) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // The translation moves only where the view is drawn, and the animation is not
                    // held at its end, so hiding the view here stops it from showing up again in
                    // its old place.
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }
}
