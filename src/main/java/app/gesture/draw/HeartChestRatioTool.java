/*
 * Draws and edits a heart-chest ratio overlay in screen coordinates: one segment across the heart
 * and one across the thorax, each ending in round draggable handles. computePoints seeds the four
 * shared Points from the screen size. draw strokes both segments and prints the caller's heart and
 * thorax widths in millimetres with their ratio beneath the thorax segment. onTouchEvent grabs the
 * handle nearest a press and moves it with the finger. All state is static and so shared across
 * the process, and draw reads every point, so points must be placed before it runs.
 */
package app.gesture.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.gesture.shape.ImageBoundsChecker;
import cn.quaderex.common2.util.DecimalFormatUtils;
import cn.photolib.gusture.entity.Point;

/**
 * 心胸比工具：心脏横径与胸廓横径各由两点（屏幕坐标）确定，可拖动四个点
 */
public class HeartChestRatioTool {

    /**
     * Both isEnabled and isActive read this one flag, and both setters write it; onTouchEvent
     * ignores events while it is false.
     */
    private static boolean enabled;
    /**
     * Its fields are replaced by computePoints and reset, and mutated in place while a handle is
     * dragged.
     */
    public static final RatioPoints points = new RatioPoints();
    /**
     * The same object as one of the four point fields, so moving it moves that end of its segment.
     */
    private static Point dragPoint;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        HeartChestRatioTool.enabled = enabled;
    }

    public static boolean isActive() {
        return enabled;
    }

    public static void setActive(boolean active) {
        enabled = active;
    }

    /** 清除四个点，下次绘制时重新放置 */
    public static void reset() {
        points.heartLeft = points.heartRight = points.thoraxLeft = points.thoraxRight = null;
        dragPoint = null;
    }

    /**
     * reset clears all four points together and computePoints sets them together, so only
     * heartLeft is tested.
     */
    public static boolean hasPoints() {
        return points.heartLeft != null;
    }

    /**
     * 按屏幕尺寸放置初始的点：胸廓线在 60% 高度、宽度的 15%..85%，心脏线在 50% 高度、宽度的 35%..65%
     */
    public static void computePoints(int screenHeight, int screenWidth) {
        // The argument order is height first. For a screen 1080 wide and 1920 high: thorax y =
        // 1152 with x 162 and 918, heart y = 960 with x 378 and 702.
        points.thoraxLeft = new Point(screenWidth * 0.15f, screenHeight * 0.6f);
        points.thoraxRight = new Point(screenWidth * 0.85f, screenHeight * 0.6f);
        points.heartLeft = new Point(screenWidth * 0.35f, screenHeight * 0.5f);
        points.heartRight = new Point(screenWidth * 0.65f, screenHeight * 0.5f);
    }

    public static void draw(Canvas canvas, Paint linePaint, Paint handleStrokePaint, Paint handleFillPaint, Paint textPaint,
                            Paint backgroundPaint, int handleRadius, float heartWidthMm, float thoraxWidthMm) {
        // Heart segment first, then thorax; each handle is filled before it is stroked, so the
        // outline sits on top.
        Point[][] lines = {{points.heartLeft, points.heartRight}, {points.thoraxLeft, points.thoraxRight}};
        for (Point[] line : lines) {
            canvas.drawLine(line[0].x, line[0].y, line[1].x, line[1].y, linePaint);
            for (Point p : line) {
                canvas.drawCircle(p.x, p.y, handleRadius, handleFillPaint);
                canvas.drawCircle(p.x, p.y, handleRadius, handleStrokePaint);
            }
        }
        // A zero thorax width shows -- instead of dividing; 120 mm over 240 mm gives 0.5 before
        // formatting.
        String ratio = thoraxWidthMm == 0 ? "--" : DecimalFormatUtils.formatFloat(heartWidthMm / thoraxWidthMm);
        String[] texts = {"心径：" + DecimalFormatUtils.formatFloat(heartWidthMm) + "mm",
                "胸径：" + DecimalFormatUtils.formatFloat(thoraxWidthMm) + "mm", "心胸比：" + ratio};
        Rect bounds = new Rect();
        // Height and width are measured on the thorax text only and used for all three lines and
        // for the background box.
        textPaint.getTextBounds(texts[1], 0, texts[1].length(), bounds);
        float x = Math.min(points.thoraxLeft.x, points.thoraxRight.x);
        // The first baseline sits below the lower thorax handle by the radius, one text height and
        // 10 px. Example: handles at y 1152, radius 20 and text height 30 give baselines at 1212,
        // 1252 and 1292.
        float y = Math.max(points.thoraxLeft.y, points.thoraxRight.y) + handleRadius + bounds.height() + 10;
        float lineHeight = bounds.height() + 10;
        // The box runs from 5 px above the first line's top to 5 px below the third baseline, with
        // 5 px on the left and 10 px on the right.
        canvas.drawRect(x - 5, y - bounds.height() - 5, x + bounds.width() + 10, y + 2 * lineHeight + 5, backgroundPaint);
        for (int i = 0; i < texts.length; i++) {
            canvas.drawText(texts[i], x, y + i * lineHeight, textPaint);
        }
    }

    /**
     * 按下时取半径 handleRadius 内最近的点，移动时拖动它
     */
    public static void onTouchEvent(MotionEvent event, int handleRadius) {
        // Touches are ignored while the tool is off or before points exist, which also keeps the
        // loop below from reading null points.
        if (!enabled || !hasPoints()) {
            return;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPoint = null;
                // Only handles strictly closer than handleRadius qualify, and on a tie the earlier
                // one in this order wins. A press beyond the radius of all four leaves dragPoint
                // null, so the following moves do nothing.
                double nearest = handleRadius;
                for (Point p : new Point[]{points.heartLeft, points.heartRight, points.thoraxLeft, points.thoraxRight}) {
                    double d = ImageBoundsChecker.distance(x, y, p.x, p.y);
                    if (d < nearest) {
                        nearest = d;
                        dragPoint = p;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPoint != null) {
                    // Sets the absolute finger position rather than adding a delta, so the handle
                    // jumps under the finger on the first move.
                    dragPoint.set(x, y);
                }
                break;
            default:
                // Any other action, such as UP, CANCEL or a second pointer, ends the drag.
                dragPoint = null;
                break;
        }
    }

    /** 四个点：心脏左右缘、胸廓左右缘 */
    public static class RatioPoints {
        /**
         * Package-private and written directly by the tool; other code reads them through the
         * getters.
         */
        Point heartLeft, heartRight, thoraxLeft, thoraxRight;

        public Point getHeartLeft() {
            return heartLeft;
        }

        public Point getHeartRight() {
            return heartRight;
        }

        public Point getThoraxLeft() {
            return thoraxLeft;
        }

        public Point getThoraxRight() {
            return thoraxRight;
        }
    }
}
