/*
 * Converts between image and screen space with the image-to-screen Matrix: points and lengths go
 * to the screen through the matrix itself and back to the image through a fresh inverse built on
 * each call. The remaining methods are aliases that forward to mapEvent, mapPoints, mapPoint or
 * mapLengthToImage.
 */
package app.gesture.shape;

import android.graphics.Matrix;
import android.view.MotionEvent;

import cn.photolib.gusture.entity.Point;

/**
 * 屏幕坐标与图像坐标之间的换算；matrix 为图像到屏幕的显示矩阵
 */
public class ScreenMapper {

    /** 触摸点换算为图像坐标 */
    public static float[] mapEvent(MotionEvent event, Matrix matrix) {
        Matrix inverse = new Matrix();
        // If the matrix is singular, invert returns false and leaves the new identity matrix as it
        // is, so screen coordinates come back unchanged.
        matrix.invert(inverse);
        float[] xy = {event.getX(), event.getY()};
        inverse.mapPoints(xy);
        return xy;
    }

    public static float[] mapToImage(MotionEvent event, Matrix matrix) {
        return mapEvent(event, matrix);
    }

    /** 图像坐标换算为屏幕坐标 */
    public static void mapPoints(float[] dst, float[] src, Matrix matrix) {
        // dst receives the mapped pairs and must be at least as long as src.
        matrix.mapPoints(dst, src);
    }

    public static void mapToScreen(float[] dst, float[] src, Matrix matrix) {
        mapPoints(dst, src, matrix);
    }

    public static Point mapPoint(Point point, Matrix matrix) {
        float[] xy = {point.x, point.y};
        matrix.mapPoints(xy);
        // Returns a new Point; the argument is left unchanged.
        return new Point(xy[0], xy[1]);
    }

    public static Point toScreenPoint(Point point, Matrix matrix) {
        return mapPoint(point, matrix);
    }

    /** 屏幕上的长度（像素）对应的图像长度 */
    public static float mapLengthToImage(float length, Matrix matrix) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // For a uniform display scale of 2, a 20 px length becomes 10 image pixels.
        return inverse.mapRadius(length);
    }

    public static float scaleLength(int px, Matrix matrix) {
        return mapLengthToImage(px, matrix);
    }

    public static float getTouchRadius(int px, Matrix matrix) {
        return mapLengthToImage(px, matrix);
    }

    /** 按显示比例换算的触摸容差（图像长度） */
    public static float tolerance(int px, float scale) {
        // A zero scale returns px instead of dividing by zero; 30 px at scale 1.5 gives 20.
        return scale == 0 ? px : px / scale;
    }

    /** 图像长度对应的屏幕长度 */
    public static float mapLength(float length, Matrix matrix) {
        return matrix.mapRadius(length);
    }
}
