/*
 * Draws a row of numbered circles joined by horizontal bars, each drawn as completed or not
 * completed. onMeasure picks the width and can stretch it to stepCount/maxShowCount times the
 * given width. onSizeChanged derives the vertical center, the bar bounds, the step pitch and each
 * circle's x center into circleCenterPointPositionList. onDraw paints bars and circles from that
 * list and the step data. Both onSizeChanged and onDraw call OnDrawListener.onIndicatorChanged so
 * an owner can align labels to the same centers. A step counts as completed by index up to
 * stepNum, or, when stepNum is negative, by its StepBean state not being -1.
 */
package cn.quaderex.widget.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.quaderex.widget.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStepsViewIndicator extends View {

    private static final String TAG = HorizontalStepsViewIndicator.class.getSimpleName();

    private float centerY;

    /**
     * Horizontal distance between neighboring circle centers, computed in onSizeChanged.
     */
    private float stepLength;
    private List<Float> circleCenterPointPositionList;

    private float circleRadius;

    /**
     * Offset of the first circle center from the left edge: half of stepLength, so each circle
     * sits in the middle of its slot.
     */
    private float stepViewPaddingLeft;

    /**
     * Cached size of stepData, set only by setStepData and used by onMeasure and onSizeChanged.
     */
    private int stepCount = 0;
    /**
     * 未完成横线的颜色
     */
    private int unCompletedLineColor = 0xFF00BEAF;
    /**
     * 完成线的颜色
     */
    private int completedLineColor = 0xFF0000FF;

    private Paint unCompletedPaint;
    private Paint completedPaint;

    /**
     * Vertical bounds of the connecting bars, centered on centerY with height lineHeight.
     */
    private float lineTop;
    private float lineBottom;
    /**
     * 完成线的高度
     */
    private float lineHeight;

    /**
     * Steps with index up to stepNum are drawn completed; a negative value defers to each
     * StepBean's state.
     */
    private int stepNum = -1;

    private Paint textPaint;
    private int centerUnCompletedTextColor = -1;
    private int centerCompletedTextColor = -1;
    private int maxShowCount = 0;
    /**
     * Gates the invalidate in setMaxShowCount; only the constructor assigns it, to false.
     */
    private boolean redrawOnChange = false;
    /**
     * Holds the offered width when the width spec is UNSPECIFIED and maxShowCount applies, and 0
     * otherwise. onSizeChanged uses it so the pitch comes from the visible width rather than from
     * the stretched one.
     */
    private int measuredWidth = 0;

    private List<StepBean> stepData;

    private OnDrawListener onDrawListener;

    public HorizontalStepsViewIndicator(Context context) {
        this(context, null);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        redrawOnChange = false;
    }

    /**
     * Both line paints end up as FILL, so bars and circles are solid shapes; textPaint is
     * center-aligned so drawText's x is the circle center.
     */
    private void initPaints() {
        stepData = new ArrayList<>();
        circleCenterPointPositionList = new ArrayList<>();
        unCompletedPaint = new Paint();
        unCompletedPaint.setAntiAlias(true);
        unCompletedPaint.setColor(unCompletedLineColor);
        unCompletedPaint.setStyle(Paint.Style.STROKE);
        unCompletedPaint.setStrokeWidth(2);

        completedPaint = new Paint();
        completedPaint.setAntiAlias(true);
        completedPaint.setColor(completedLineColor);
        completedPaint.setStyle(Paint.Style.STROKE);
        completedPaint.setStrokeWidth(2);
        completedPaint.setStyle(Paint.Style.FILL);
        unCompletedPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setStrokeWidth(5 );
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize( 40);
        textPaint.setColor(centerCompletedTextColor);
    }

    public List<Float> getCircleCenterPointPositionList() {
        return circleCenterPointPositionList;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public float getStepLength() {
        return stepLength;
    }

    public float getStepViewPaddingLeft() {
        return stepViewPaddingLeft;
    }

    /**
     * The listener runs first so labels are rebuilt for the current centers before the circles are
     * painted.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Custom view position and receive again when size changes. Draw layer
        if (onDrawListener != null) this.onDrawListener.onIndicatorChanged();

        //Draw transverse line

        int size = circleCenterPointPositionList.size();
        // Bar i joins circle i-1 to circle i and reaches 10 px into each circle. Example: centers
        // 60 and 180 with radius 30 give a rect from x 80 to 160.
        if (size > 1) {
            for (int i = 1; i < size; i++) {
                float preCenterX = circleCenterPointPositionList.get(i - 1);

                float stopCenterX = circleCenterPointPositionList.get(i);

                // Each bar takes the completion of its right-hand step, so it is completed when i
                // <= stepNum.
                if (stepNum >= 0) {
                    if (i <= stepNum) {

                        Log.d(TAG, "mCompletedPaint");

                        canvas.drawRect(preCenterX + circleRadius-10, lineTop, stopCenterX - circleRadius+10, lineBottom, completedPaint);
                    } else {

                        Log.d(TAG, "mUnCompletedPaint");

                        canvas.drawRect(preCenterX + circleRadius-10, lineTop, stopCenterX - circleRadius+10, lineBottom, unCompletedPaint);
                    }
                } else {

                    // Indexes stepData by position, so the data needs at least as many entries as
                    // there are centers.
                    if (stepData.get(i).getState() == -1) {

                        Log.d(TAG, "STEP_UNDO");

                        canvas.drawRect(preCenterX + circleRadius-10, lineTop, stopCenterX - circleRadius+10, lineBottom, unCompletedPaint);
                    } else {

                        Log.d(TAG, "STEP_DO");

                        canvas.drawRect(preCenterX + circleRadius-10, lineTop, stopCenterX - circleRadius+10, lineBottom, completedPaint);
                    }
                }
            }
        }

        //Draw text
        textPaint.setTextSize(circleRadius * 0.8f * 2);

        // The text size just set is 1.6 times the radius (radius 30 gives 48 px), so the number
        // fills most of the circle.
        for (int i = 0; i < circleCenterPointPositionList.size(); i++) {
            float textCenterX = circleCenterPointPositionList.get(i);

            StepBean step = stepData.get(i);

            // ascent is negative and descent positive. With ascent -44 and descent 12 the sum is
            // -32, so the baseline moves 16 px below centerY and the digits look vertically
            // centered.
            float fontHeight = textPaint.ascent() + textPaint.descent();

            float textCenterY = centerY + Math.abs(fontHeight) / 2;

            Log.d(TAG, "textCenterX:" + textCenterX);

            Log.d(TAG, "textCenterY:" + textCenterY);

            // Each circle is drawn before its number, and the number is i+1, so steps are shown
            // counting from 1.
            if (stepNum >= 0) {
                if (i <= stepNum) {

                    textPaint.setColor(centerCompletedTextColor);

                    Log.d(TAG, "Completed");

                    canvas.drawCircle(textCenterX, centerY, circleRadius, completedPaint);

                    canvas.drawText("" + (i + 1), textCenterX , textCenterY, textPaint);
                } else {

                    Log.d(TAG, "UnCompleted");

                    textPaint.setColor(centerUnCompletedTextColor);

                    canvas.drawCircle(textCenterX, centerY, circleRadius, unCompletedPaint);

                    canvas.drawText("" + (i + 1), textCenterX, textCenterY, textPaint);
                }
            } else {
                if (step.getState() == -1) {

                    Log.d(TAG, "STEP_UNDO");

                    textPaint.setColor(centerUnCompletedTextColor);

                    canvas.drawCircle(textCenterX, centerY, circleRadius, unCompletedPaint);

                    canvas.drawText("" + (i+1), textCenterX, textCenterY, textPaint);
                } else {

                    Log.d(TAG, "STEP_DO");

                    textPaint.setColor(centerCompletedTextColor);

                    canvas.drawCircle(textCenterX, centerY, circleRadius, completedPaint);

                    canvas.drawText("" + (i+1), textCenterX, textCenterY, textPaint);
                }
            }
        }
    }

    /**
     * Example: maxShowCount 3, stepCount 5 and an UNSPECIFIED width of 600 give measuredWidth 600
     * and a width of 600/3*5 = 1000. In any other width mode, or when all steps fit, the view
     * takes the spec's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.d(TAG, "onMeasure");

        int widthSize = 0;
        measuredWidth = 0;
        if (maxShowCount != 0 && maxShowCount < stepCount) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                measuredWidth = widthSize;
                // The division comes first and rounds down, so 700/3*5 gives 233*5 = 1165.
                widthSize = widthSize / maxShowCount * stepCount;
            } else {
                widthSize = 0;
            }
        }

        // Height is the circle diameter, capped by the parent's size unless the height mode is
        // UNSPECIFIED.
        int minWidth = (int) (circleRadius * 2);

        int heightSize = minWidth;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            heightSize = Math.min(heightSize, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(widthSize == 0 ? MeasureSpec.getSize(widthMeasureSpec) : widthSize, heightSize);
    }

    /**
     * Example without maxShowCount: w 600 and stepCount 4 give stepLength 150, padding 75 and
     * centers 75, 225, 375, 525. With measuredWidth 600 and maxShowCount 3, the pitch is 200
     * whatever the stretched w is.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        Log.d(TAG, "onSizeChanged");

        super.onSizeChanged(w, h, oldw, oldh);

        //When the x axis coordinates of the center point of the compute width is a circle

        centerY = (float) (getHeight() * 0.5);


        // lineHeight is a float, so the halves keep their fractions.
        lineTop = centerY - lineHeight / 2;
        lineBottom = centerY + lineHeight / 2;

        // Centers are rebuilt from scratch; with stepCount 0 the list stays empty, so no bars,
        // circles or labels are produced.
        circleCenterPointPositionList.clear();

        if (stepCount > 0) {

            if (maxShowCount != 0 && measuredWidth != 0) {
                // Integer arithmetic: 600/3/2 gives 100 before conversion to float.
                stepViewPaddingLeft = measuredWidth / maxShowCount / 2;
                stepLength = measuredWidth / maxShowCount;
            } else {
                stepViewPaddingLeft = w / stepCount / 2;
                stepLength = w / stepCount;
            }

            for (int i = 0; i < stepCount; i++) {
                float circleCenterPointPositionX = stepViewPaddingLeft + i * stepLength;
                circleCenterPointPositionList.add(circleCenterPointPositionX);
            }
        }
        // Notifies the owner so labels move to the new centers.
        if (null != this.onDrawListener)
            onDrawListener.onIndicatorChanged();
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public interface OnDrawListener {
        public void onIndicatorChanged();
    }

    public void setCenterTextCompletedColor(int centerCompletedTextColor) {
        this.centerCompletedTextColor = centerCompletedTextColor;
    }

    public void setCenterTextUnCompletedColor(int centerUnCompletedTextColor) {
        this.centerUnCompletedTextColor = centerUnCompletedTextColor;
    }

    /**
     * Read when measuring and drawing, so it should be set before the first layout.
     */
    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    /**
     * The paint is updated at once because onDraw reads only the paint, not the field.
     */
    public void setCompletedLineColor(int completedLineColor) {
        this.completedLineColor = completedLineColor;
        completedPaint.setColor(completedLineColor);
    }

    public void setCompletedLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
        if (redrawOnChange) invalidate();
    }

    /**
     * Keeps the caller's list. onSizeChanged is called directly with the current size so the
     * centers are recomputed even when the size does not change, because in that case the
     * framework would not call it.
     */
    public void setStepData(List<StepBean> stepData) {
        this.stepData = stepData;
        this.stepCount = stepData.size();
        requestLayout();
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    /**
     * Overwritten at the next onSizeChanged.
     */
    public void setStepLength(float stepLength) {
        this.stepLength = stepLength;
    }

    /**
     * Changes which steps draw as completed and requests a layout pass.
     */
    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
        requestLayout();
    }

    public void setStepViewPaddingLeft(float stepViewPaddingLeft) {
        this.stepViewPaddingLeft = stepViewPaddingLeft;
    }

    public void setUnCompletedLineColor(int unCompletedLineColor) {
        this.unCompletedLineColor = unCompletedLineColor;
        unCompletedPaint.setColor(unCompletedLineColor);
    }

}
