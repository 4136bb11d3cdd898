/*
 * Tracks the soft keyboard height for an activity. It listens to global layouts of the content
 * view and compares the screen height with the bottom of the visible window frame. Construction
 * sets resize input mode, forces portrait and registers the listener. Callbacks go to whichever
 * KeyboardHeightListener is set at that moment.
 */
package cn.quaderex.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardHeightWatcher {
    private Activity activity;
    private int screenHeight;
    private int lastKeyboardHeight = 0;

    private KeyboardHeightListener heightListener;

    public KeyboardHeightWatcher(Activity activity) {
        this.activity = activity;
        // Captured once at construction and reused on every layout pass; portrait is forced below
        // so this height stays the reference.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 强制竖屏
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // layoutListener is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        activity.findViewById(android.R.id.content).getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    public void setHeightListener(KeyboardHeightListener listener) {
        this.heightListener = listener;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            // With a screen height of 2000 and a visible bottom of 1200, the keyboard height is
            // 800.
            Rect rect = new Rect();
            // 获取窗口的可见区域
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 进而算出键盘的高度
            int keyboardHeight = screenHeight - rect.bottom;
            // 高度变化时回调
            if (keyboardHeight != lastKeyboardHeight) {
                // 如果高度在不断增加，则说明键盘在弹起的过程中，此时应回调keyboardShown()。
                if (keyboardHeight > lastKeyboardHeight) {
                    // keyboard shown
                    if (heightListener != null) {
                        // Any growth counts as shown, so an opening animation may report several
                        // increasing heights.
                        heightListener.onKeyboardShown(keyboardHeight);
                    }
                } else {
                    // keyboard hidden
                    if (heightListener != null) {
                        // Passes the previous height, for example 800 when the height drops to 0,
                        // so listeners learn how tall the keyboard was.
                        heightListener.onKeyboardHidden(lastKeyboardHeight);
                    }
                }
            }
            // Saved on every pass, so the next layout compares against the latest height.
            lastKeyboardHeight = keyboardHeight;
        }
    };

    public interface KeyboardHeightListener {
        /**
         * 虚拟键盘显示事件
         *
         * @param height 键盘的高度
         */
        void onKeyboardShown(int height);

        /**
         * 虚拟键盘消失事件
         *
         * @param height 键盘上一次显示的高度
         */
        void onKeyboardHidden(int height);
    }

}
