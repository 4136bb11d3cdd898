/*
 * Decides whether a shape being dragged out should be drawn. It maps the shape's two stored points
 * to the screen and tests their bounding box against the view's size. Only StraightLine and
 * Rectangular, which includes OvalCircle, are handled, and any other object or null gives false.
 */
package app.gesture.shape;

import android.content.Context;
import android.graphics.RectF;

import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;
import cn.photolib.photoview.PhotoViewState;

/**
 * 正在拖出的图形是否需要绘制：存在且落在视图范围内
 */
public class ViewBounds {

    public static boolean isVisible(Context context, Object shape, PhotoViewState state) {
        float[] points;
        if (shape instanceof StraightLine) {
            StraightLine line = (StraightLine) shape;
            points = new float[]{line.startX, line.startY, line.endX, line.endY};
        } else if (shape instanceof Rectangular) {
            Rectangular rect = (Rectangular) shape;
            points = new float[]{rect.startX, rect.startY, rect.endX, rect.endY};
        } else {
            return false;
        }
        state.getMatrix().mapPoints(points);
        RectF bounds = new RectF(Math.min(points[0], points[2]), Math.min(points[1], points[3]),
                Math.max(points[0], points[2]), Math.max(points[1], points[3]));
        // RectF.intersects compares edges strictly but still accepts a flat box: a line from
        // (-50,100) to (30,100) in a 1080×1920 view passes.
        return RectF.intersects(bounds, new RectF(0, 0, state.getView().getWidth(), state.getView().getHeight()));
    }
}
