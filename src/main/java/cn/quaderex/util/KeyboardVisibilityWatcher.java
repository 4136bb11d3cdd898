/*
 * Detects the soft keyboard opening and closing on a root view. On each global layout, it measures
 * how much of the root height the visible window frame has lost. The state changes, and listeners
 * are called, only when that difference crosses 100 pixels, so repeated layouts in the same state
 * fire nothing.
 */
package cn.quaderex.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 类的用途 监听键盘弹起收回
 * 可以多次注册回调
 */
public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean keyboardOpen;
    private final View rootView;
    private final List<KeyboardVisibilityListener> listeners = new LinkedList<>();

    public KeyboardVisibilityWatcher(View rootView) {
        this(rootView, false);
    }

    /**
     * keyboardOpen seeds the state for screens that start with the keyboard shown; the layout
     * listener is registered immediately.
     */
    public KeyboardVisibilityWatcher(View rootView, boolean keyboardOpen) {
        this.rootView = rootView;
        this.keyboardOpen = keyboardOpen;

        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardVisibilityListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        // A root height of 2000 and a visible frame of 1200 give 800, which is above 100, so
        // listeners get shown(800); a difference of exactly 100 changes nothing.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardOpen && heightDiff > 100) {
            keyboardOpen = true;
            notifyShown(heightDiff);
        } else if (keyboardOpen && heightDiff < 100) {
            keyboardOpen = false;
            notifyHidden();
        }
    }

    private void notifyShown(int height) {
        // Listeners are called in registration order; null entries are skipped.
        for (KeyboardVisibilityListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void notifyHidden() {
        for (KeyboardVisibilityListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }


    public interface KeyboardVisibilityListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
