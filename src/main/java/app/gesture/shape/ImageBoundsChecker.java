/*
 * Stateless geometry helpers in image coordinates: a bounds test against the PhotoViewState image
 * size, point distances, the vertex angle of an Angle and point-to-segment distance. isInImage and
 * calculateAngle only forward to isInBounds and computeAngle.
 */
package app.gesture.shape;

import cn.photolib.gusture.entity.Angle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.photoview.PhotoViewState;

/**
 * 图像范围判断与几何计算（图像坐标）
 */
public class ImageBoundsChecker {

    /** 点是否在图像内：0..宽 × 0..高 */
    public static boolean isInBounds(float x, float y, PhotoViewState state) {
        // Edges are inclusive, so x equal to the image width still counts as inside.
        return x >= 0 && y >= 0 && x <= state.getImageWidth() && y <= state.getImageHeight();
    }

    public static boolean isInImage(float x, float y, PhotoViewState state) {
        return isInBounds(x, y, state);
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    public static double distance(Point p1, Point p2) {
        return distance(p1.x, p1.y, p2.x, p2.y);
    }

    /** 以 middle 为顶点的夹角，单位度，0..180 */
    public static float computeAngle(Angle angle) {
        Point m = angle.middle;
        double a1 = Math.atan2(angle.start.y - m.y, angle.start.x - m.x);
        double a2 = Math.atan2(angle.end.y - m.y, angle.end.x - m.x);
        // Arms at 170° and -170° differ by 340, which is folded to 20, so the smaller angle is
        // always returned.
        double degrees = Math.abs(Math.toDegrees(a1 - a2));
        return (float) (degrees > 180 ? 360 - degrees : degrees);
    }

    public static float calculateAngle(Angle angle) {
        return computeAngle(angle);
    }

    /** 点 (px,py) 到线段 (x1,y1)-(x2,y2) 的距离 */
    public static double lineDistance(float x1, float y1, float x2, float y2, float px, float py) {
        double dx = x2 - x1, dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        // t is the point's projection along the segment as a fraction of its length; a zero-length
        // segment takes t = 0, which gives the distance to (x1, y1).
        double t = lengthSquared == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
        // Clamping measures to the nearest endpoint past either end: segment (0,0)-(10,0) with
        // point (15,3) gives t = 1.5, clamped to 1, and a distance of hypot(5,3) ≈ 5.83.
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy));
    }
}
