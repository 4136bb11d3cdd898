/*
 * Draws a vertical ruler near the left edge, centred on a fixed height, with ticks one unit apart
 * in pixels of currentScale × scaleRatio. A full-length line runs from −5 to +5 units. There are
 * long ticks at ±5, short ticks at ±1 and ±3, and a "10mm" label at the centre. setScale sets the
 * static currentScale to baseScale divided by the resolution, then redraws. Nothing appears until
 * setScale has given a nonzero scaleRatio. Horizontal positions scale with half the display
 * density.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.gesture.GestureConfig;

import cn.quaderex.R;
import cn.quaderex.common2.util.DensityUtils;

/**
 * 标尺
 */

public class ScaleView extends View {

    /**
     * This field is static, so setScale on any instance changes the scale every ScaleView draws
     * with.
     */
    public static float currentScale = 5f;//当前缩放
    public static float baseScale = 5f;

    //画笔
    private Paint thickPaint = new Paint(); //粗线
    private Paint thinPaint = new Paint(); //细线
    private TextPaint textPaint = new TextPaint();//字体


    private float startX = 40;//最左边点的坐标
    /**
     * Field initializers run before the constructor, so labelX is 60 and midX is 50 before
     * scaling. With a halved density of 1.5, the constructor turns startX, midX and labelX into
     * 60, 75 and 90.
     */
    private float labelX = 20 + startX;//最右边点的坐标
    private float midX = 10 + startX;
    /**
     * This is fixed when the view is created, at half the height reported by
     * DensityUtils.getScreenHeight().
     */
    private float centerY = DensityUtils.getScreenHeight() / 2;
    private float scaleRatio = 0f;
    private float density = 1.0f;
    private double resolution = 0d;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ScaleView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // The display density is halved before use, so a density of 3.0 gives 1.5.
        density = DensityUtils.getDensity(DensityUtils.getDisplayMetrics(getContext())) / 2.0f;
        startX *= density;
        midX *= density;
        labelX *= density;
        initPaints();
    }

    private void initPaints() {

        thickPaint.setStrokeWidth(density * 4);
        thickPaint.setColor(getResources().getColor(R.color.scale_view));

        thinPaint.setStrokeWidth(density * 2);
        thinPaint.setColor(getResources().getColor(R.color.scale_view));

        textPaint.setColor(getResources().getColor(R.color.scale_view));
        textPaint.setStyle(Paint.Style.FILL);
        // The label size is taken from GestureConfig.radius once, at construction.
        textPaint.setTextSize(GestureConfig.radius);
        textPaint.setAntiAlias(true);

    }

    public void setScale(float scaleRatio, double resolution) {
        this.resolution = resolution;
        this.scaleRatio = scaleRatio;
        // For example, baseScale 5 and resolution 0.5 give currentScale 10. With scaleRatio 2,
        // each unit is then 20 px and the ruler from −5 to +5 spans 200 px.
        ScaleView.currentScale = (float) (baseScale / resolution);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // scaleRatio starts at 0, so nothing is drawn before setScale; calling setScale with 0
        // hides the ruler again.
        if (scaleRatio == 0) {
            return;
        }

        drawTickAndLabels(canvas);
    }

    /**
     * 画标尺
     */
    private void drawTickAndLabels(Canvas canvas) {
        //0
        drawTick(canvas, startX, startX, centerY - ScaleView.currentScale * scaleRatio * 5, centerY + ScaleView.currentScale * scaleRatio * 5, thinPaint);
        //5
        drawTick(canvas, startX, labelX, centerY - ScaleView.currentScale * scaleRatio * 5, centerY - ScaleView.currentScale * scaleRatio * 5, thickPaint);
        //3
        drawTick(canvas, startX, midX, centerY - ScaleView.currentScale * scaleRatio * 3, centerY - ScaleView.currentScale * scaleRatio * 3, thinPaint);
        //1
        drawTick(canvas, startX, midX, centerY - ScaleView.currentScale * scaleRatio * 1, centerY - ScaleView.currentScale * scaleRatio * 1, thinPaint);
        //标签
        drawLabel(canvas);
        //-1
        drawTick(canvas, startX, midX, centerY + ScaleView.currentScale * scaleRatio * 1, centerY + ScaleView.currentScale * scaleRatio * 1, thinPaint);
        //-3
        drawTick(canvas, startX, midX, centerY + ScaleView.currentScale * scaleRatio * 3, centerY + ScaleView.currentScale * scaleRatio * 3, thinPaint);
        //-5
        drawTick(canvas, startX, labelX, centerY + ScaleView.currentScale * scaleRatio * 5, centerY + ScaleView.currentScale * scaleRatio * 5, thickPaint);
    }

    private void drawLabel(Canvas canvas) {

        Rect targetRect = new Rect();
        String text = "10mm";
        textPaint.getTextBounds(text, 0, text.length(), targetRect);
        int w = targetRect.width();
        int h = targetRect.height();

        // The label starts at labelX, the right end of the long ticks. Its baseline sits half the
        // text height below centerY, which centres it vertically; a height of 21 gives an offset
        // of 10 under integer division.
        canvas.drawText("10mm", labelX, centerY + h / 2, textPaint);
    }

    /**
     * Each tick is one straight line: vertical when startX equals stopX, horizontal when startY
     * equals stopY.
     */
    private void drawTick(Canvas canvas, float startX, float stopX, float startY, float stopY, Paint paint) {
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }


}
