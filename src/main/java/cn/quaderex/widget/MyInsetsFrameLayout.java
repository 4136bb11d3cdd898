/*
 * A FrameLayout that records the left, top and right system window insets, then passes on insets
 * where only the bottom value remains. Children are therefore laid out as if the only system inset
 * were at the bottom.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import cn.quaderex.common2.util.LogUtils;

public class MyInsetsFrameLayout extends FrameLayout {
    /**
     * Index 0 holds left, 1 top and 2 right; index 3 is never written.
     */
    private int[] systemInsets =new int[4];

    public MyInsetsFrameLayout(Context context) {
        super(context);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets newInsets=insets;
        LogUtils.debug("MyScrimInsetsFrameLayou",newInsets.toString());
        systemInsets[0] = insets.getSystemWindowInsetLeft();
        systemInsets[1] = insets.getSystemWindowInsetTop();
        systemInsets[2] = insets.getSystemWindowInsetRight();
        // For example, insets (0, 72, 0, 120) are recorded and passed on as (0, 0, 0, 120).
        newInsets = insets.replaceSystemWindowInsets(0, 0, 0,
                insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(newInsets);
    }

    public MyInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyInsetsFrameLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }
}
