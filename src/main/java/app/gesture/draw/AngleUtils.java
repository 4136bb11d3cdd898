/*
 * Builds, edits and draws three-point angle measurements on a zoomable photo, keeping the angle
 * being worked on in static state that the touch and draw paths share. onTouchEvent maps each
 * event into image coordinates through the view matrix. DOWN either starts a new angle, places its
 * end point, or picks up a hit handle or arm. MOVE drags that point, grows the vertex, or shifts
 * the whole angle. UP completes the angle and stores it in NoteStore.angles under the current page
 * key, or discards it. drawAngles maps stored coordinates back to the screen and draws the arms,
 * the handles and the degree label.
 */
package app.gesture.draw;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.gesture.GestureConfig;
import app.gesture.GestureTracker;
import app.gesture.shape.GestureShapeStore;
import app.gesture.shape.ImageBoundsChecker;
import app.gesture.shape.NoteStore;
import app.gesture.shape.ScreenMapper;
import cn.quaderex.common2.util.DecimalFormatUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.photolib.gusture.entity.Angle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.photoview.PhotoViewState;

import java.util.ArrayList;

/**
 * 角度工具类
 */
public class AngleUtils {

    /**
     * Angle being drawn or edited. It is set on DOWN, either by creation or by hit testing, and
     * drawAngles reads it so it is painted with handles instead of as a stored angle.
     */
    private static Angle currentAngle;
    /**
     * Point object dragged during MOVE. In whole-angle moves it is instead the last touch
     * position, used as the anchor for the next delta. It is cleared on every UP.
     */
    private static Point currentPoint;

    /**
     * True only between a DOWN on an arm of a complete angle and the next UP; it selects the
     * translate-everything branch of MOVE.
     */
    private static boolean movingAll = false;

    /**
     * 进行初始化
     */
    public static void reset() {

        // Only the current angle is cleared here; currentPoint and movingAll keep their values
        // until the next UP.
        currentAngle = null;
    }

    public static void removeCurrentAngle() {

        // An angle still being drawn is not in the page list yet, so for it removal only clears
        // the field; a missing list is skipped.
        ArrayList<Angle> angles = NoteStore.angles.get(NoteStore.currentKey);
        if (angles != null) {

            angles.remove(currentAngle);
        }
        currentAngle = null;


    }

    public static void onTouchEvent(MotionEvent event, PhotoViewState state) {

        // Touch coordinates are mapped through the view matrix into the image space that every
        // stored Point uses; the draw methods map them back with ScreenMapper.mapPoint.
        float[] mappedEvent = ScreenMapper.mapEvent(event, state.getMatrix());
        float pivotX = mappedEvent[0];
        float pivotY = mappedEvent[1];

        // Runs on DOWN only, and as a side effect makes any hit angle current
        // and sets its selected index.
        Boolean isHit = event.getAction() == MotionEvent.ACTION_DOWN && hitTestAngles(pivotX, pivotY, state);

        LogUtils.debug("AngleUtils", "MotionEvent" + MotionEvent.actionToString(event.getAction()));

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug("AngleView", "ACTION_DOWN");
                //摁下时，创建点图形
                if (currentAngle == null || (currentAngle.isComplete && !isHit)) {

                    // A new angle starts when none exists, or when a complete one is current and
                    // the touch missed every angle. Only the start is set here; the vertex comes
                    // from the drag in MOVE.
                    currentAngle = new Angle();
                    //给点图形赋值开始的坐标占
                    currentAngle.setStart(new Point(pivotX, pivotY));

                } else {
                    // Second tap of a half-built angle: with the vertex placed but no end, a touch
                    // away from any handle or arm becomes the end point and is tracked so MOVE
                    // drags it.
                    if (currentAngle.middle != null && currentAngle.end == null) {

                        if (!isHit) {

                            currentPoint = new Point(pivotX, pivotY);
                            currentAngle.setEnd(currentPoint);
                        }
                    }
                }
                // 选中整条线时记录按下位置用于整体移动，否则取选中的端点
                if (currentAngle.getSelectedIndex() == 3 && currentAngle.isComplete) {
                    // A hit on either arm (index 3) of a complete angle starts a whole-angle move
                    // anchored at the touch position.
                    currentPoint = new Point(pivotX, pivotY);
                    movingAll = true;
                } else {

                    if (isHit) {
                        // A hit on a handle tracks that handle for dragging; hitTestAngle has
                        // already set its index to 0, 1 or 2.
                        currentPoint = currentAngle.getSelectedPoint();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                //当手指划过的时候，构建点到图形中
                float offset = ScreenMapper.scaleLength(GestureTracker.touchRadius, state.getMatrix());

                // In whole-angle mode all three points and the anchor shift by the delta since the
                // previous event, so each MOVE applies only its own step. For example, anchor
                // (10,10) and touch (15,12) shift everything by (5,2) and leave the anchor at
                // (15,12).
                if (currentAngle.getSelectedIndex() == 3 && currentAngle.isComplete && movingAll) {
                    LogUtils.debug("AngleView", "move all angle");
                    float moveX = pivotX - currentPoint.x;
                    float moveY = pivotY - currentPoint.y;
                    currentAngle.start.offset(moveX, moveY);
                    currentAngle.middle.offset(moveX, moveY);
                    currentAngle.end.offset(moveX, moveY);
                    currentPoint.offset(moveX, moveY);
                } else if (currentPoint != null) {

                    // Drags the tracked point by changing its coordinates in place.
                    currentPoint.set(pivotX, pivotY);
                } else if (currentAngle.middle == null) {
                    // While only the start exists, the vertex is created once the finger is
                    // farther than the scaled touch radius from it. With offset 20 and start
                    // (100,100), touch (110,110) is 14.1 away and ignored, while (120,115) is 25
                    // away and becomes the vertex.
                    double d = ImageBoundsChecker.distance(pivotX, pivotY, currentAngle.start.x, currentAngle.start.y);

                    if (d > offset) {

                        currentPoint = new Point(pivotX, pivotY);
                        // The new vertex is assigned directly and also tracked, so later MOVE
                        // events drag it.
                        currentAngle.middle = currentPoint;


                    }
                }


                // A complete angle has its value recomputed on every move, so the label follows
                // the drag.
                if (currentAngle.isComplete) {
                    //计算当前的角度值
                    float angle = ImageBoundsChecker.computeAngle(currentAngle);
                    currentAngle.setAngle(angle);
                }

                break;
            case MotionEvent.ACTION_UP:
                //抬起的时候
                if (currentAngle != null) {

                    // Clears the handle or arm selection so the next DOWN starts from a fresh hit
                    // test.
                    currentAngle.setSelectedIndex(-1);
                }
                currentPoint = null;


                if (currentAngle != null) {

                    // A tap that never dragged past the touch radius has no vertex, and the angle
                    // is discarded.
                    if (currentAngle.middle == null) {
                        currentAngle = null;
                    }
                }


                // The first UP after the end point exists completes the angle and appends it to
                // the page list, creating that list on first use. Later edits of the same stored
                // angle skip this block because it is already complete.
                if (currentAngle != null && currentAngle.end != null && !currentAngle.isComplete) {
                    currentAngle.setComplete(true);
                    //计算当前的角度值
                    float angle = ImageBoundsChecker.computeAngle(currentAngle);
                    currentAngle.setAngle(angle);

                    //将点保存到角度的集合当中
                    ArrayList<Angle> angles = NoteStore.angles.get(NoteStore.currentKey);
                    if (angles == null) {
                        angles = new ArrayList<Angle>();
                        NoteStore.angles.put(NoteStore.currentKey, angles);
                    }
                    angles.add(currentAngle);
                }
                // Whole-angle moving ends with the gesture.
                movingAll = false;

                //如果没有选中
                if (currentAngle == null) {
                    // Both branches do the same thing: lock rotation and report index 0 to the
                    // selection listener, if one is set.
                    GestureConfig.lockRotate = true;
                    if (state.getSelectionListener() != null) {

                        state.getSelectionListener().onIndexSelected(0);
                    }

                } else {
                    GestureConfig.lockRotate = true;
                    if (state.getSelectionListener() != null) {
                        state.getSelectionListener().onIndexSelected(0);
                    }
                }
                //延伸线到图像之外时，移除当前点的图形
                if (currentAngle != null) {
                    Point start = currentAngle.start;
                    Point middle = currentAngle.middle;
                    Point end = currentAngle.end;

                    // The flag is true only when a start exists and every present point lies
                    // inside the image. Any other case, including a null start, leads to
                    // removeCurrentAngle.
                    Boolean removeAngle = false;
                    if (start != null) {
                        removeAngle = ImageBoundsChecker.isInBounds(start.x, start.y, state);
                    }

                    if (middle != null) {
                        removeAngle = removeAngle && ImageBoundsChecker.isInBounds(middle.x, middle.y, state);
                    }

                    if (end != null) {
                        removeAngle = removeAngle && ImageBoundsChecker.isInBounds(end.x, end.y, state);

                    }
                    if (removeAngle == false) {
                        removeCurrentAngle();
                    }
                }
                break;
        }
    }

    private static boolean hitTestAngles(float pivotX, float pivotY, PhotoViewState state) {
        // 先检查当前角度图形
        if (currentAngle != null) {
            // The current angle is tested first, so it keeps priority where angles overlap. Stored
            // angles follow in list order, and the first hit wins.
            Boolean selected = hitTestAngle(pivotX, pivotY, currentAngle, state);
            if (selected) {
                return true;
            }
        }

        // 检查所有角度图形
        ArrayList<Angle> angles = NoteStore.angles.get(NoteStore.currentKey);
        if (angles != null) {
            for (Angle angle : angles) {
                LogUtils.debug("AngleView", "check all angle");
                Boolean selected = hitTestAngle(pivotX, pivotY, angle, state);
                if (selected) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handles are tested before arms, in the order start, vertex, end, so a touch near both a
     * handle and an arm selects the handle. Any hit makes this angle current and records index 0
     * to 2 for a handle, or 3 for an arm.
     */
    private static boolean hitTestAngle(float pivotX, float pivotY, Angle angle, PhotoViewState state) {
        Point start = angle.getStart();
        Point middle = angle.getMiddle();
        Point end = angle.getEnd();


        if (isPointNear(pivotX, pivotY, start, state)) {
            currentAngle = angle;
            angle.setSelectedIndex(0);
            return true;
        } else if (isPointNear(pivotX, pivotY, middle, state)) {

            currentAngle = angle;
            angle.setSelectedIndex(1);

            return true;
        } else if (isPointNear(pivotX, pivotY, end, state)) {

            currentAngle = angle;
            angle.setSelectedIndex(2);

            return true;
        } else if (isLineNear(pivotX, pivotY, angle.start, angle.middle, state) || isLineNear(pivotX, pivotY, angle.middle, angle.end, state)) {

            currentAngle = angle;

            angle.setSelectedIndex(3);

            return true;
        }

        return false;
    }

    /**
     * Draws in three passes. First the current angle with its handles, then the page's stored
     * angles except the one equal to the current angle so it is not painted twice, then every
     * GestureShapeStore angle for the same page key. Later passes paint on top.
     */
    public static void drawAngles(Canvas canvas, Paint pointPaint, Paint paint, Paint cancelPaint, float radius, Paint pointBgPaint, Paint textBgPaint, PhotoViewState state) {
        LogUtils.debug("AngleUtils", "onDrawAngles");
        //如果当前有选中的点，则进行绘图
        if (currentAngle != null) {

            // paint and cancelPaint land in drawCurrentAngle's pointPaint and paint slots, so its
            // arms use paint and its handle circles use cancelPaint. pointPaint here is used only
            // for stored angles.
            drawCurrentAngle(canvas, paint, cancelPaint, radius, pointBgPaint, textBgPaint, state);
        }


        ArrayList<Angle> angles = NoteStore.angles.get(NoteStore.currentKey);
        if (angles != null) {

            for (Angle angle : angles) {
                //当前选中的点，重绘时不进行绘制
                if (angle.equals(currentAngle)) {
                    continue;
                }
                LogUtils.debug("AngleUtils", "angle:" + angle);
                drawAngle(canvas, angle, pointPaint, pointBgPaint, textBgPaint, state);
            }
        }

        ArrayList<Angle> prAngles = GestureShapeStore.angles.get(NoteStore.currentKey);
        if (prAngles != null && prAngles.size() > 0) {


            for (Angle prAngle : prAngles) {


                LogUtils.debug("AngleUtils", "prAngle:" + prAngle);

                drawAngle(canvas, prAngle, pointPaint, pointBgPaint, textBgPaint, state);
            }

        }

    }

    /**
     * Draws each part as soon as its points exist: the first arm and two handles once the vertex
     * is set, and the second arm and end handle once the end is set. The value label appears only
     * after completion.
     */
    private static void drawCurrentAngle(Canvas canvas, Paint pointPaint, Paint paint, float radius, Paint pointBgPaint, Paint textBgPaint, PhotoViewState state) {
        if (currentAngle.middle != null) {
            Point start = ScreenMapper.mapPoint(currentAngle.start, state.getMatrix());
            // Despite its name, end holds the mapped vertex.
            Point end = ScreenMapper.mapPoint(currentAngle.middle, state.getMatrix());

            canvas.drawCircle(start.x, start.y, radius, paint);
            canvas.drawCircle(end.x, end.y, radius, paint);
            canvas.drawLine(start.x, start.y, end.x, end.y, pointPaint);

            if (currentAngle.end != null) {
                Point curEnd = ScreenMapper.mapPoint(currentAngle.end, state.getMatrix());

                canvas.drawCircle(curEnd.x, curEnd.y, radius, paint);
                canvas.drawLine(end.x, end.y, curEnd.x, curEnd.y, pointPaint);

            }
        }

        if (currentAngle.isComplete) {

            drawAngleText(canvas, currentAngle, pointBgPaint, textBgPaint, state);
        }
    }

    /**
     * Maps all three points to screen space, so start, vertex and end must all be set.
     */
    private static void drawAngle(Canvas canvas, Angle angle, Paint pointPaint, Paint pointBgPaint, Paint textBgPaint, PhotoViewState state) {
        Matrix matrix = state.getMatrix();
        Point start = ScreenMapper.mapPoint(angle.start, matrix);
        Point middle = ScreenMapper.mapPoint(angle.middle, matrix);
        Point end = ScreenMapper.mapPoint(angle.end, matrix);

        canvas.drawLine(start.x, start.y, middle.x, middle.y, pointPaint);
        canvas.drawLine(middle.x, middle.y, end.x, end.y, pointPaint);

        drawAngleText(canvas, angle, pointBgPaint, textBgPaint, state);
    }

    private static void drawAngleText(Canvas canvas, Angle angle, Paint pointBgPaint, Paint textBgPaint, PhotoViewState state) {
        // The label is the formatted value plus a degree sign, measured with the same paint that
        // draws it.
        String angleText = DecimalFormatUtils.formatFloat(angle.getAngle()) + "°";

        Rect textRect = new Rect();
        pointBgPaint.getTextBounds(angleText, 0, angleText.length(), textRect);

        int textWidth = textRect.width();
        int textHeight = textRect.height();


        Point mapPoint = ScreenMapper.mapPoint(angle.middle, state.getMatrix());

        // The baseline sits 50 screen pixels below the vertex whatever the zoom. The background
        // reaches 5 px left of the text, 10 px beyond its width and 5 px below the baseline. For
        // example, vertex (200,300) and text 40×20 give baseline 350 and rect (195,330)-(250,355).
        float baseLineY = mapPoint.y + 50;

        canvas.drawRect(mapPoint.x - 5, baseLineY - textHeight, mapPoint.x + textWidth + 10, baseLineY + 5, textBgPaint);

        canvas.drawText(angleText, mapPoint.x, mapPoint.y + 50, pointBgPaint);
    }

    /**
     * Distance is measured in image space against the touch radius scaled through the matrix,
     * using a strict less-than; a null point never matches.
     */
    private static boolean isPointNear(float pivotX, float pivotY, Point point, PhotoViewState state) {
        if (point != null) {

            float mViewScale = ScreenMapper.scaleLength(GestureTracker.touchRadius, state.getMatrix());

            double distance = ImageBoundsChecker.distance(pivotX, pivotY, point.x, point.y);
            return distance < mViewScale;
        }
        return false;
    }

    /**
     * Arm test using ImageBoundsChecker.lineDistance with the same scaled radius. An arm missing
     * either end never matches, so a half-built angle can only be hit on the arms it already has.
     */
    private static boolean isLineNear(float pivotX, float pivotY, Point start, Point end, PhotoViewState state) {

        if (start == null || end == null) {
            return false;
        }

        float mViewScale = ScreenMapper.scaleLength(GestureTracker.touchRadius, state.getMatrix());

        double distance = ImageBoundsChecker.lineDistance(start.x, start.y, end.x, end.y, pivotX, pivotY);
        return distance < mViewScale;
    }
}
