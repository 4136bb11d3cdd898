/*
 * Draws a circular gauge: a grey 270° arc track, a blue arc over it whose sweep is proportional to
 * the clamped progress, the percentage at the centre and a smaller caption beneath it. The setters
 * store a value and call invalidate, and onDraw recomputes every size from the current view
 * bounds, so the gauge scales with its layout.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a 270° track filled in proportion to the progress (0..100), the percentage in the
 * middle and a caption under it.
 */
public class ArcProgressBar extends View {
    /**
     * Angles follow Canvas.drawArc, clockwise from three o'clock: starting at 135° and sweeping
     * 270° ends at 45°, which leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private int progress;
    private String progressDec = "";
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.LTGRAY);
        // Copies the stroke style, width and round cap already set on the track paint, so this
        // call must stay after them and before the colour change.
        progressPaint.set(trackPaint);
        progressPaint.setColor(0xFF4B91E1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressDec(String progressDec) {
        this.progressDec = progressDec == null ? "" : progressDec;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke inside the view. For a 200x300 view at
        // density 2 (stroke 16) the square side is 200 and the arc box runs from 16,66 to 184,234.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        arcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // At progress 50 the sweep is 135°, half the track.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint);
        textPaint.setTextSize(size / 5);
        canvas.drawText(progress + "%", arcRect.centerX(), arcRect.centerY(), textPaint);
        textPaint.setTextSize(size / 12);
        canvas.drawText(progressDec, arcRect.centerX(), arcRect.centerY() + size / 6, textPaint);
    }
}
