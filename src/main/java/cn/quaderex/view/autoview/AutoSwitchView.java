/*
 * Advances pages with a Runnable posted on the view's own message queue. startAutoSwitch posts it
 * once, and each run reposts itself. stopAutoSwitch or detaching from the window removes it.
 */
package cn.quaderex.view.autoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that, while auto-switching, turns to the next page every few seconds and starts
 * again after the last one.
 */
public class AutoSwitchView extends ViewPager {
    private static final long SWITCH_INTERVAL = 3000;
    /**
     * Guards startAutoSwitch so that repeated calls do not queue a second runnable, which would
     * switch pages twice as often.
     */
    private boolean switching;

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                // The modulo wraps back to page 0 after the last page. With 3 pages, page 2 gives
                // (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            // Reposts even when there is no adapter or no pages, so switching starts once pages
            // appear.
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public AutoSwitchView(Context context) {
        super(context);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BannerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void startAutoSwitch() {
        if (!switching) {
            switching = true;
            postDelayed(switchRunnable, SWITCH_INTERVAL);
        }
    }

    public void stopAutoSwitch() {
        switching = false;
        removeCallbacks(switchRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending runnable on detach stops page turns on a view that is no longer in
        // a window.
        stopAutoSwitch();
        super.onDetachedFromWindow();
    }
}
