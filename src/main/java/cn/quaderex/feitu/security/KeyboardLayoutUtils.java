/*
 * Adjusts a screen's layout as the soft keyboard shows and hides. initKeyboardListener builds a
 * KeyboardHeightListener and stores it in the static keyboardListener field; nothing here
 * registers it with a watcher. When the keyboard shows, the bottom layout is hidden if the given
 * height exceeds the keyboard height; otherwise the content layout's top margin is set from their
 * difference. On hide, and in resetLayout, the bottom layout is made visible again and the top
 * margin goes back to zero.
 */
package cn.quaderex.feitu.security;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.KeyboardHeightWatcher;

import java.lang.ref.WeakReference;

/**
 * Utils class to handle keyboard status change .
 */

public class KeyboardLayoutUtils {
    private static final String TAG = "e";

    /**
     * Holds only the latest listener; each initKeyboardListener call replaces it.
     */
    public static KeyboardHeightWatcher.KeyboardHeightListener keyboardListener;

    /**
     * Initialize the keyboard listener, which hides bottomLayout or shifts contentLayout by its top margin when keyboard is showing.
     */
    public static void initKeyboardListener(final Context context, final LinearLayout contentLayout, final LinearLayout bottomLayout, final int height) {
        LogUtils.debug(TAG, "init:" + contentLayout + " height:" + height);
        // Weak references keep the listener from holding the context and views in memory; each
        // callback returns early once any of them has been collected.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        final WeakReference<LinearLayout> contentRef = new WeakReference<LinearLayout>(contentLayout);
        final WeakReference<LinearLayout> bottomRef = new WeakReference<LinearLayout>(bottomLayout);
        keyboardListener = new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int keyBoardheight) {
                final Context context = contextRef.get();
                final LinearLayout contentLayout = contentRef.get();
                final LinearLayout bottomLayout = bottomRef.get();
                if (context == null || contentLayout == null || bottomLayout == null) {
                    return;
                }
                LogUtils.debug(TAG, "------keyBoardheight----------" + keyBoardheight + "-----" + height);
                // Example: height 300 with keyboard height 250 hides the bottom layout; height 250
                // with keyboard 300, or equal heights, keeps it and sets a margin of -50 or 0.
                if (height > keyBoardheight) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    int margin = height - keyBoardheight;
                    ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    // The difference is treated as dp and converted to pixels, so a negative value
                    // pulls the content up by that many dp.
                    contentLayoutParams.topMargin = DensityUtils.dpToPx(context, margin);
                    contentLayout.setLayoutParams(contentLayoutParams);
                }
            }

            @Override
            public void onKeyboardHidden(int keyBoardheight) {
                final LinearLayout contentLayout = contentRef.get();
                final LinearLayout bottomLayout = bottomRef.get();
                if (contentLayout == null || bottomLayout == null) {
                    return;
                }
                LogUtils.debug(TAG, "OnKeyBoardClose: " + contentLayout);
                if (bottomLayout.getVisibility() != View.VISIBLE)
                    bottomLayout.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                // setLayoutParams is only called when a margin was set, avoiding a needless
                // relayout.
                if (contentLayoutParams.topMargin != 0) {
                    contentLayoutParams.topMargin = 0;
                    contentLayout.setLayoutParams(contentLayoutParams);
                }
            }
        };
    }

    /**
     * Reset view layout. Its topMargin and bottomLayout's visibility is related with keyboard status.
     * It can be set to its initial status by calling this function.
     */
    public static void resetLayout(LinearLayout contentLayout, LinearLayout bottomLayout) {
        LogUtils.debug(TAG, "reset: " + contentLayout);
        // bottomLayout may be null here, unlike in the listener, but contentLayout must not be.
        if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE)
            bottomLayout.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        // A view not yet given layout params has nothing to reset.
        if (contentLayoutParams == null) {
            return;
        }
        if (contentLayoutParams.topMargin != 0) {
            contentLayoutParams.topMargin = 0;
            contentLayout.setLayoutParams(contentLayoutParams);
        }
    }
}
