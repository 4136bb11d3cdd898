/*
 * A SeekBar that only accepts drags starting near where the previous touch was released: a press
 * further than one thumb width from that spot is refused, so a tap elsewhere on the track cannot
 * jump the progress. The release position is kept in lastTouchX, and every progress reset,
 * including each setProgress call, puts both the progress and that position back to zero.
 */
package cn.quaderex.feitu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 不可点击的SeekBar
 */
public class NoClickSeekBar extends AppCompatSeekBar {
    private float lastTouchX;
    private int thumbWidth;

    public NoClickSeekBar(Context context) {
        this(context, null);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable thumbDrawable = getThumb();
        if (thumbDrawable != null) {
            thumbWidth = thumbDrawable.getIntrinsicWidth();
        }
        // Falls back to 100 px when there is no thumb or its intrinsic width is unknown or zero.
        thumbWidth = thumbWidth <= 0 ? 100 : thumbWidth;
    }

    public synchronized void resetProgress() {
        super.setProgress(0);
        lastTouchX = 0;
    }

    /**
     * 按下位置距上次抬起位置超过滑块宽度时，忽略本次触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int width = getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example with thumbWidth 100: last release at 40, press at 180 gives 140 > 100
                // and is refused; press at 120 gives 80 and proceeds. Since lastTouchX starts at
                // 0, the first drag must begin within one thumb width of the left edge.
                boolean isClick = Math.abs(lastTouchX - x) > thumbWidth;
                if (isClick) {
                    //会拦截之后的所有move,up
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clamped to 0..width so a release dragged past either end still leaves an anchor
                // that matches where the thumb stopped.
                if (x > width) {
                    lastTouchX = width;
                } else if (x < 0) {
                    lastTouchX = 0;
                } else {
                    lastTouchX = x;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The requested value is not applied; the bar goes back to zero along with the touch
        // anchor.
        resetProgress();
    }
}
