/*
 * Turns touches on a photo view into an editable polygon in image coordinates, and draws the
 * stored polygons on a canvas. onTouchEvent maps each touch into image space and uses
 * hitsExistingPoint to find a hit vertex. A down then starts a polygon, adds a vertex, closes onto
 * vertex 0 or selects a vertex to drag. A move drags the selected vertex and re-checks edge
 * intersections and image bounds. An up or cancel reloads the last saved snapshot if the polygon
 * is invalid, and adds a closed, valid polygon to the NoteStore list for the current key. The
 * editing state and the paints live in static fields shared by onTouchEvent and onDraw.
 */
package app.gesture.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.gesture.GestureConfig;
import app.gesture.GestureTracker;
import app.gesture.shape.ImageBoundsChecker;
import app.gesture.shape.NoteStore;
import app.gesture.shape.GestureShapeStore;
import app.gesture.shape.PolygonGeometry;
import app.gesture.shape.ScreenMapper;

import cn.quaderex.common2.util.DecimalFormatUtils;
import cn.quaderex.common2.util.LogUtils;

import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Polygon;
import cn.photolib.gusture.entity.RectFx;
import cn.photolib.photoview.PhotoViewState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolygonEditor {

    private static final String TAG = "g";

    /**
     * Vertex that the current gesture edits. It is set on down, or on the first move of a
     * one-point polygon, and cleared on up or cancel; the move steps only act while it is
     * non-null.
     */
    private static Point selectPoint;
    /**
     * Polygon being edited; null means the next down on empty space starts a new one.
     * hitsPolygonPoint also replaces it with any stored polygon whose vertex is hit.
     */
    private static Polygon currentPolygon;
    private static Paint validPaint;
    private static Paint invalidPaint;
    private static Paint textPaint;
    private static Paint polygonPaint;
    private static Paint labelBackgroundPaint;
    private static Paint pointPaint;
    /**
     * Radius of the vertex dots that drawPolygonVertices draws at screen-mapped positions.
     */
    private static float pointRadius;


    public static void setPointPaint(Paint pointPaint) {
        PolygonEditor.pointPaint = pointPaint;
    }

    public static void setInvalidPaint(Paint invalidPaint) {
        PolygonEditor.invalidPaint = invalidPaint;
    }

    public static void setValidPaint(Paint validPaint) {
        PolygonEditor.validPaint = validPaint;
    }

    public static void setLabelPaint(Paint labelPaint) {
    }

    public static void setPolygonPaint(Paint polygonPaint) {
        PolygonEditor.polygonPaint = polygonPaint;
    }

    public static void setLabelBackgroundPaint(Paint labelBackgroundPaint) {
        PolygonEditor.labelBackgroundPaint = labelBackgroundPaint;
    }

    public static void setTextPaint(Paint textPaint) {
        PolygonEditor.textPaint = textPaint;
    }

    public static void setPointRadius(float pointRadius) {
        PolygonEditor.pointRadius = pointRadius;
    }

    /**
     * Chosen on each onDraw call from the valid or invalid paint, depending on the current
     * polygon's validity.
     */
    private static Paint drawPaint;

    /**
     * Drops the edited polygon from the current key's list, if that list exists, and clears it so
     * the next down starts fresh.
     */
    public static void removeCurrentPolygon() {
        ArrayList<Polygon> currentSlicePolygons = NoteStore.polygonsMap.get(NoteStore.currentKey);
        if (currentSlicePolygons != null) {
            currentSlicePolygons.remove(currentPolygon);
        }
        currentPolygon = null;
    }

    public static void resetCurrentPolygon() {
        currentPolygon = null;
    }

    /**
     * Set to false when the last vertex lands on vertex 0 as a closing copy; on up a valid polygon
     * then drops that duplicate. It is reset to true after every up or cancel.
     */
    private static boolean keepLastPoint = true;

    public static void onTouchEvent(MotionEvent motionEvent, PhotoViewState photoViewState) {
        LogUtils.debug(TAG, "action :" + MotionEvent.actionToString(motionEvent.getAction()));
        // Every hit test and stored point below uses these image-space coordinates, not raw screen
        // pixels.
        float[] screenXY = ScreenMapper.mapToImage(motionEvent, photoViewState.getDisplayMatrix());
        float x = screenXY[0];
        float y = screenXY[1];
        // Runs before the switch for every action. As a side effect it may swap currentPolygon to
        // the polygon that was hit and set its selected index, which the down branches then read.
        boolean clickInExistingPoint = hitsExistingPoint(x, y, photoViewState);
        LogUtils.debug(TAG, "clickInExistingPoint:" + clickInExistingPoint);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the touch falls outside the image, the new polygon stays empty and no
                // snapshot is saved for it.
                if (currentPolygon == null || (currentPolygon.isClose() && clickInExistingPoint == false)) {
                    boolean valid = ImageBoundsChecker.isInImage(x, y, photoViewState);
                    currentPolygon = new Polygon();
                    if (valid) {
                        currentPolygon.addPoint(new Point(x, y));
                        currentPolygon.save();
                    }
                    LogUtils.debug(TAG, "点在空白 + 当前为空或者闭合 = 添加新多边形 + 添加新点");
                } else {
                    // Touch on empty space while the polygon is open: a snapshot is saved first,
                    // so that reload on up can undo the new vertex if it makes the polygon
                    // invalid.
                    if (!currentPolygon.isClose() && clickInExistingPoint == false) {
                        //得到的点需要参与对比是否有交点
                        currentPolygon.save();
                        selectPoint = new Point(x, y);
                        currentPolygon.addPoint(selectPoint);
                        boolean valid = false;
                        // The polygon is valid only if no edges cross and the new vertex lies
                        // inside the image.
                        if (!PolygonGeometry.hasEdgeIntersection(currentPolygon, photoViewState)) {
                            valid = ImageBoundsChecker.isInImage(selectPoint.x, selectPoint.y, photoViewState);
                        }
                        currentPolygon.setValid(valid);
                        LogUtils.debug(TAG, "点在空白 + 当前未闭合 = 1.当前点有效 添加新点 2.当前点无效 添加新点并标记无效 抬起 取消");
                        break;
                    }
                    // A vertex of an open polygon was hit; the index was set by hitsPolygonPoint
                    // during the hit test.
                    if (clickInExistingPoint && !currentPolygon.isClose()) {
                        LogUtils.debug(TAG, " 点在点上 + 当前未闭合 =  1.点在0点且有效 闭合 选取0点 记录当前点 移动后无效重置2.点在非0点 添加新点 标记无效 抬起 取消");
                        // Tapping vertex 0 with at least 3 points closes the polygon by appending
                        // a fixed copy of vertex 0. For example A,B,C plus tap on A gives
                        // A,B,C,A'; on up a valid polygon drops A' and stays closed as A,B,C.
                        if (currentPolygon.getSelectedPointIndex() == 0) {
                            if (currentPolygon.getPointCount() > 2) {
                                currentPolygon.save();
                                List<Point> points = currentPolygon.getPoints();
                                selectPoint = new Point(points.get(0));
                                currentPolygon.addPoint(selectPoint);
                                boolean valid = false;
                                if (!PolygonGeometry.hasEdgeIntersection(currentPolygon, photoViewState)) {
                                    valid = ImageBoundsChecker.isInImage(selectPoint.x, selectPoint.y, photoViewState);
                                }
                                currentPolygon.setSelectedPointIndex(0);
                                currentPolygon.setClose(true);
                                keepLastPoint = false;
                                currentPolygon.setValid(valid);
                                // The closing copy cannot be dragged, so the closed-polygon move
                                // step leaves it in place.
                                selectPoint.setCanMove(false);

                            } else {
                                // Closing with 2 or fewer points is refused: the polygon is marked
                                // invalid, so up reloads the snapshot.
                                currentPolygon.save();
                                currentPolygon.setValid(false);
                                break;
                            }
                        } else {
                            // Any other vertex of the open polygon becomes the dragged point.
                            currentPolygon.save();
                            selectPoint = currentPolygon.getSelectedPoint();
                            break;
                        }
                    } else if (clickInExistingPoint && currentPolygon.isClose()) {
                        LogUtils.debug(TAG, "mCurrentPolygon.getPoints():" + currentPolygon.getPoints());
                        currentPolygon.save();
                        LogUtils.debug(TAG, "点在点上 + 当前闭合 = 选取 (记录当前点，用于无效重置)");
                        selectPoint = currentPolygon.getSelectedPoint();
                        break;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.debug(TAG, "ACTION_MOVE");

                // When the polygon has only its first vertex, the first move appends a second
                // vertex that follows the finger, so press-and-drag draws an edge.
                if (currentPolygon.getPoints().size() == 1) {
                    selectPoint = new Point(x, y);
                    currentPolygon.addPoint(selectPoint);
                }
                if (selectPoint != null && !currentPolygon.isClose()) {
                    LogUtils.debug(TAG, "有选取的点 并且没有闭合 移动点 并且检测是否有效 (如果移动到0点 删除当前点 设置回退点)");
                    List<Point> currentPolygonPoints = currentPolygon.getPoints();
                    Point point0 = currentPolygonPoints.get(0);
                    // Snapping happens only when the dragged point is the last vertex and the
                    // finger is within the touch radius of vertex 0. The point is set onto vertex
                    // 0 and keepLastPoint is cleared, so up removes the duplicate and closes the
                    // polygon, as in A,B,C,D→A becoming a closed A,B,C.
                    boolean moveToPoint0 = selectPoint.equals(currentPolygonPoints.get(currentPolygonPoints.size() - 1))
                            && isWithinTouchRadius(x, y, point0.x, point0.y, photoViewState);
                    if (moveToPoint0) {
                        selectPoint.set(point0.x, point0.y);
                        keepLastPoint = false;
                        boolean valid = false;
                        if (!PolygonGeometry.hasEdgeIntersection(currentPolygon, photoViewState)) {
                            valid = ImageBoundsChecker.isInImage(selectPoint.x, selectPoint.y, photoViewState);
                        }
                        LogUtils.debug(TAG, "有选取的点 并且没有闭合 valid:" + valid);
                        currentPolygon.setValid(valid);
                    } else {
                        // Otherwise the point follows the finger. This branch only ever clears
                        // validity, so a crossing or out-of-image position keeps the polygon
                        // invalid until up.
                        keepLastPoint = true;
                        selectPoint.set(x, y);
                        boolean isCrossOtherLines = PolygonGeometry.hasSelfIntersectionAtSelected(currentPolygon);
                        LogUtils.debug(TAG, "isCrossOtherLines:" + isCrossOtherLines);
                        if (isCrossOtherLines == false) {
                            if (!ImageBoundsChecker.isInImage(selectPoint.x, selectPoint.y, photoViewState)) {
                                currentPolygon.setValid(false);

                            }
                        } else {
                            currentPolygon.setValid(false);

                        }
                    }

                }

                // For a closed polygon, validity is recomputed on every move from simplicity and
                // bounds, so dragging back to a legal spot restores it.
                if (selectPoint != null && currentPolygon.isClose()) {
                    if (selectPoint.isCanMove()) {
                        LogUtils.debug(TAG, "有选取的点 且闭合");
                        selectPoint.set(x, y);
                        if (PolygonGeometry.isSimplePolygon(currentPolygon) && ImageBoundsChecker.isInImage(selectPoint.x, selectPoint.y, photoViewState)) {
                            currentPolygon.setValid(true);
                        } else {
                            currentPolygon.setValid(false);
                        }
                    }
                }
                // The selected vertex must stay inside the image whatever branch ran above.
                if (selectPoint != null && !ImageBoundsChecker.isInImage(selectPoint.x, selectPoint.y, photoViewState)) {
                    currentPolygon.setValid(false);
                }
                // While invalid, the polygon is taken out of the stored list; up adds it back if
                // it ends closed and valid.
                if (!currentPolygon.isValid()) {
                    ArrayList<Polygon> currentSlicePolygons = NoteStore.polygonsMap.get(NoteStore.currentKey);
                    if (currentSlicePolygons != null)
                        currentSlicePolygons.remove(currentPolygon);
                }


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPolygon.setValueNeedRefresh(true);
                // Two points are never counted as a closed shape.
                if (currentPolygon.getPoints().size() <= 2) {
                    // 只有两个点，不算闭合。
                    currentPolygon.setClose(false);
                }

                // 未创建点的情况（和上一个点重合，无有效点） 移除
                if (!keepLastPoint) {
                    if (currentPolygon.isValid()) {
                        currentPolygon.removeLastPoint();

                        if (currentPolygon.getPoints().size() <= 2) {
                            currentPolygon.setClose(false);
                        } else {
                            currentPolygon.setClose(true);
                        }
                    }
                }
                // Reload restores the snapshot from the last save, undoing this gesture's changes.
                if (!currentPolygon.isValid()) {
                    currentPolygon.reload();
                }

                // Creates the list for the current key on first use, so that the contains and add
                // steps below have a list to work on.
                ArrayList<Polygon> currentSlicePolygons = NoteStore.polygonsMap.get(NoteStore.currentKey);
                if (currentSlicePolygons == null)
                    NoteStore.polygonsMap.put(NoteStore.currentKey, currentSlicePolygons = new ArrayList<>());
                // 抬起时候，闭合且没有add到mPolygons中，添加之。
                if (currentPolygon.isClose() && currentPolygon.isValid() && currentSlicePolygons.contains(currentPolygon) == false) {
                    LogUtils.debug(TAG, " mPolygons.add(mCurrentPolygon);");
                    currentSlicePolygons.add(currentPolygon);
                    currentPolygon = null;
                }
                if (currentPolygon != null) {
                    // Both branches lock rotation and report index 0 to the selection listener
                    // when one is set.
                    GestureConfig.lockRotate = true;
                    if (photoViewState.getSelectionListener() != null)
                        photoViewState.getSelectionListener().onIndexSelected(0);
                } else {
                    GestureConfig.lockRotate = true;
                    if (photoViewState.getSelectionListener() != null)
                        photoViewState.getSelectionListener().onIndexSelected(0);
                }

                // Clears the per-gesture state so the next down starts from a clean selection.
                selectPoint = null;
                keepLastPoint = true;
                break;
        }
    }

    public static void onDraw(Canvas canvas, PhotoViewState photoViewState) {
        if (currentPolygon != null) {
            if (currentPolygon.isValid()) {
                drawPaint = validPaint;

            } else {
                drawPaint = invalidPaint;
            }
            // The edited polygon gets vertex dots and the valid or invalid stroke; the others get
            // only an outline and a label.
            drawPolygonVertices(currentPolygon, drawPaint, pointPaint, pointRadius, textPaint, labelBackgroundPaint, canvas, photoViewState);
        }

        ArrayList<Polygon> currentSlicePolygons = NoteStore.polygonsMap.get(NoteStore.currentKey);
        LogUtils.debug("PolygonUtils", "onDrawPolygon :" + (currentSlicePolygons == null));

        if (currentSlicePolygons != null) {
            for (Polygon polygon : currentSlicePolygons) {
                // Skipped so that the edited polygon is not drawn a second time with the plain
                // paint.
                if (!polygon.equals(currentPolygon)) {
                    drawPolygon(polygon, polygonPaint, textPaint, labelBackgroundPaint, canvas, photoViewState);
                }
            }
        }
        // Shapes kept in GestureShapeStore under the same key are drawn with the same paints.
        ArrayList<Polygon> rectGesture = GestureShapeStore.polygons.get(NoteStore.currentKey);
        if (rectGesture != null) {
            for (Polygon polygon : rectGesture) {
                drawPolygon(polygon, polygonPaint, textPaint, labelBackgroundPaint, canvas, photoViewState);
            }
        }


    }


    /**
     * With no current polygon, every stored polygon for the current key is searched and the first
     * hit is adopted as current; otherwise only the current polygon's vertices are tested.
     */
    private static boolean hitsExistingPoint(float x, float y, PhotoViewState photoViewState) {
        if (currentPolygon == null) {//加载所有
            ArrayList<Polygon> currentSlicePolygons = NoteStore.polygonsMap.get(NoteStore.currentKey);
            if (currentSlicePolygons != null) {
                for (Polygon p : currentSlicePolygons) {
                    if (hitsPolygonPoint(x, y, p, photoViewState)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return hitsPolygonPoint(x, y, currentPolygon, photoViewState);
        }

    }

    /**
     * Compares the image-space distance with a radius that ScreenMapper.getTouchRadius derives
     * from GestureTracker.touchRadius and the display matrix. The lowest-index vertex within range
     * wins; a miss sets the selected index to -1.
     */
    private static boolean hitsPolygonPoint(float x, float y, Polygon polygon, PhotoViewState photoViewState) {
        List<Point> points = polygon.getPoints();
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (ImageBoundsChecker.distance(x, y, point.x, point.y) < ScreenMapper.getTouchRadius(GestureTracker.touchRadius, photoViewState.getDisplayMatrix())) {
                currentPolygon = polygon;
                polygon.setSelectedPointIndex(i);
                return true;
            }
        }
        polygon.setSelectedPointIndex(-1);
        return false;
    }

    /**
     * Uses the same threshold as vertex hit testing, so snapping to vertex 0 feels the same as
     * tapping it.
     */
    private static boolean isWithinTouchRadius(float x1, float y1, float x2, float y2, PhotoViewState photoViewState) {
        float pointTouchRadius = ScreenMapper.getTouchRadius(GestureTracker.touchRadius, photoViewState.getDisplayMatrix());
        return PolygonGeometry.distance(x1, y1, x2, y2) < pointTouchRadius;
    }

    /**
     * 绘制多边形
     */
    private static void drawPolygon(Polygon polygon, Paint polygonPaint, Paint textPaint, Paint labelBackgroundPaint, Canvas canvas, PhotoViewState photoViewState) {
        // The path is built in screen coordinates; only closed polygons get the mean and area
        // label.
        Path polygonPath = polygon.toScreenPath(photoViewState.getDisplayMatrix());
        canvas.drawPath(polygonPath, polygonPaint);
        if (polygon.isClose()) {
            RectFx polygonRect = new RectFx();
            PolygonGeometry.computeBounds(polygon, polygonRect);
            String text = "mean:" + DecimalFormatUtils.formatFloat(polygon.getMean()) + "HU\narea:" + DecimalFormatUtils.formatFloat(polygon.getRealArea()) + "mm\u00B2";
            LogUtils.debug(TAG, "polygon rect:" + polygonRect);
            float[] start = new float[2];
            // The label anchor is the horizontal centre of the bottom edge of the bounds, taken in
            // image space and then mapped to screen. For example, left 10, right 50 and bottom 80
            // give (30, 80) before mapping; the label is then placed 30 pixels lower on screen.
            start[0] = polygonRect.left + (polygonRect.right - polygonRect.left) / 2;
            start[1] = polygonRect.bottom;
            ScreenMapper.mapToScreen(start, start, photoViewState.getDisplayMatrix());
            LogUtils.debug(TAG, "text start screen :" + Arrays.toString(start));
            drawLabel(text, (int) start[0], (int) (start[1]) + 30, textPaint, labelBackgroundPaint, canvas);
        }
    }

    /**
     * The polygonPaint argument here is the valid or invalid paint chosen in onDraw, and
     * labelPaint receives the text paint.
     */
    private static void drawPolygonVertices(Polygon polygon, Paint polygonPaint, Paint pointPaint, float pointRadius, Paint labelPaint, Paint labelBackgroundPaint, Canvas canvas, PhotoViewState photoViewState) {
        List<Point> points = polygon.getPoints();
        int len = points.size();
        for (int i = 0; i < len; i++) {
            Point rp = ScreenMapper.toScreenPoint(points.get(i), photoViewState.getDisplayMatrix());
            canvas.drawCircle(rp.x, rp.y, pointRadius, pointPaint);
        }

        drawPolygon(polygon, polygonPaint, labelPaint, labelBackgroundPaint, canvas, photoViewState);
    }

    /**
     * Shared by every drawLabel call, which resets its edges from x and y each time.
     */
    private static Rect textRect = new Rect();

    private static void drawLabel(String text, int x, int y, Paint labelPaint, Paint labelBackgroundPaint, Canvas canvas) {
        String[] lines = text.split("\n");
        textRect.left = x;
        textRect.top = y - 5;
        textRect.right = x;
        textRect.bottom = y;
        Rect rect = new Rect();
        int linesLength = lines.length;
        int lineIndex = 0;
        for (String line : lines) {
            labelPaint.getTextBounds(line, 0, line.length(), rect);
            int height = rect.height();
            textRect.top -= height + 5;
            textRect.right = textRect.width() > rect.width() ? textRect.right : rect.width() + x;
        }
        textRect.right += 10;
        canvas.drawRect(textRect, labelBackgroundPaint);
        for (String line : lines) {
            labelPaint.getTextBounds(line, 0, line.length(), rect);
            int height = rect.height();
            // Baselines count up from the bottom: the last line sits 5 above the bottom and each
            // earlier line is raised by its height plus 5, which puts the example's lines at 170
            // and 195.
            canvas.drawText(line, textRect.left + 5, textRect.bottom - (linesLength - lineIndex - 1) * (height + 5) - 5, labelPaint);
            lineIndex++;
        }
    }


}
