/*
 * Derives text layout sizes from a font size alone, using a fresh default Paint on each call, so
 * the caller's typeface and other paint settings play no part.
 */
package app.gesture.shape;

import android.graphics.Paint;

/**
 * 文字尺寸换算：给定字号下的内边距、行高与基线偏移
 */
public class FloatUnitConverter {

    public static int textPadding(float textSize) {
        // A quarter of the size, rounded: 14 gives 3.5, which rounds to 4.
        return Math.round(textSize / 4);
    }

    public static float lineHeight(float textSize) {
        // top is negative, so this is the full height; each call builds two Paints.
        return metrics(textSize).bottom - metrics(textSize).top;
    }

    public static float baselineOffset(float textSize) {
        return -metrics(textSize).ascent;
    }

    private static Paint.FontMetrics metrics(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.getFontMetrics();
    }
}
