/*
 * An ImageSpan that, for vertical alignment 3, centres its drawable on the surrounding text and
 * reports line metrics sized from the drawable; any other alignment falls back to ImageSpan's own
 * drawing and sizing. ReadMoreTextView uses it for the toggle icons.
 */
package cn.quaderex.feitu.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import cn.quaderex.common2.util.LogUtils;

import java.lang.ref.WeakReference;

public class VerticalCenterImageSpan extends ImageSpan {
    /**
     * Both stay zero since nothing here assigns them, so the span's width is the drawable's right
     * bound.
     */
    private int offsetX = 0, extraWidth = 0;
    private WeakReference<Drawable> cachedDrawable;

    public VerticalCenterImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Holds getDrawable() weakly and fetches it again once the reference is cleared.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;
        if (wr != null)
            d = wr.get();
        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }

        return d;
    }

    // 对齐方式为 3 时垂直居中绘制
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int spanTop, int spanBottom, Paint paint) {
        if (mVerticalAlignment == 3) {
            Drawable b = getCachedDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The eighth argument is the y the framework passes as the baseline, so this centres
            // the drawable on the midpoint of ascent and descent. Example: baseline 40, ascent
            // -30, descent 8 give a text centre of 29; bounds 0..20 give transY 19, placing the
            // drawable at 19..39.
            int transY = (spanTop + spanTop + fm.ascent + fm.descent) / 2 - (b.getBounds().bottom + b.getBounds().top) / 2;
            canvas.translate(x + offsetX, transY);
            b.draw(canvas);
            canvas.restore();
            getSize(paint, text, start, end, fm);
            LogUtils.debug("VerticalCenterImageSpan", "text:" + text);
            LogUtils.debug("VerticalCenterImageSpan", "start:" + start);
            LogUtils.debug("VerticalCenterImageSpan", "end:" + end);
        } else {
            super.draw(canvas, text, start, end, x, top, spanTop, spanBottom, paint);
        }

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mVerticalAlignment == 3) {
            Drawable d = getCachedDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.bottom - pfm.top;
                int drHeight = rect.bottom - rect.top;
                // Sets ascent and descent so the line height equals the drawable height, shifted
                // by a quarter of the font height. Example: drawable 40, font 48 give top 8 and
                // bottom 32, so ascent and top become -32, descent and bottom 8.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fm.ascent = fm.top = -bottom;
                fm.bottom = fm.descent = top;
            }
            return rect.right + offsetX + extraWidth;
        } else {
            return super.getSize(paint, text, start, end, fm);
        }
    }
}
