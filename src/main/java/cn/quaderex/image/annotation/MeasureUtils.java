/*
 * Turns annotation shapes drawn in image pixel coordinates into measurements: lengths scaled by
 * the image's pixel spacing, and pixel values for points, rectangles and ovals read through a
 * PixelSource. The region methods put the corners in order and clamp them to the image's columns
 * and rows before asking the PixelSource. They return Integer.MIN_VALUE in every field when the
 * clamped region is under 3 pixels on either side.
 */
package cn.quaderex.image.annotation;

import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.image.window.AverageCtValue;
import cn.quaderex.widget.dicom.PixelSource;
import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;

public class MeasureUtils {

    /**
     * 直线长度
     */
    public static double lineLength(StraightLine straightLine, ImageInfoBean imageInfoBean) {

        return distance(straightLine.getStartX(), straightLine.getStartY(), straightLine.getEndX(), straightLine.getEndY(), imageInfoBean);

    }

    public static boolean hasPixelSpacing(ImageInfoBean imageInfoBean) {
        // When this is false, distance reports raw pixel units, because getPixelSpacing then falls
        // back to 1.
        return imageInfoBean.getImagerPixelSpacing() != 0 || imageInfoBean.getPixelSpacing() != 0;
    }

    /**
     * 两点之间的距离
     */
    public static double distance(float startX, float startY, float endX, float endY, ImageInfoBean imageInfoBean) {
        // The same factor scales both axes; points 30 px and 40 px apart with spacing 0.5 give
        // sqrt(15² + 20²) = 25.
        double x = (startX - endX) * getPixelSpacing(imageInfoBean);

        double y = (startY - endY) * getPixelSpacing(imageInfoBean);

        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * 像素间隔
     */
    public static double getPixelSpacing(ImageInfoBean imageInfoBean) {
        // Imager pixel spacing takes precedence over pixel spacing, and a zero in both means the
        // spacing is unknown, which gives a factor of 1.
        if (imageInfoBean.getImagerPixelSpacing() == 0) {
            if (imageInfoBean.getPixelSpacing() == 0) {
                return 1;
            }
            return imageInfoBean.getPixelSpacing();
        }
        return imageInfoBean.getImagerPixelSpacing();
    }

    /**
     * 椭圆区域的像素值，区域过小时返回最小整数值
     */
    public static AverageCtValue getOvalPixelValue(PixelSource imageLoader, ImageInfoBean imageInfoBean, OvalCircle
            ovalCircle, float bitmapWidth, float bitmapHeight) {
        double x1 = ovalCircle.startX;
        double y1 = ovalCircle.startY;
        double x2 = ovalCircle.endX;
        double y2 = ovalCircle.endY;
        // The corners can arrive in any drag direction, so they are swapped until x1 <= x2 and y1
        // <= y2.
        if (x1 > x2) {
            double tx1;
            tx1 = x1;
            x1 = x2;
            x2 = tx1;
        }
        if (y1 > y2) {
            double ty1;
            ty1 = y1;
            y1 = y2;
            y2 = ty1;
        }

        // Each coordinate is clamped into [0, columns] or [0, rows]; on a 512-column image a box
        // from x = -5 to 600 becomes 0 to 512.
        if (x1 < 0) {
            x1 = 0;
        }
        if (x1 > imageInfoBean.getsColumns()) {
            x1 = imageInfoBean.getsColumns();
        }
        if (x2 < 0) {
            x2 = 0;
        }
        if (x2 > imageInfoBean.getsColumns()) {
            x2 = imageInfoBean.getsColumns();
        }
        if (y1 < 0) {
            y1 = 0;
        }
        if (y1 > imageInfoBean.getsRows()) {
            y1 = imageInfoBean.getsRows();
        }
        if (y2 < 0) {
            y2 = 0;
        }
        if (y2 > imageInfoBean.getsRows()) {
            y2 = imageInfoBean.getsRows();
        }


        double selectedRectH = Math.abs(y2 - y1);
        double selectedRectW = Math.abs(x2 - x1);
        // Clamping can shrink a box that lies partly off the image; x from 510 to 600 on 512
        // columns becomes 510 to 512, a width of 2, so no measurement is taken.
        if (selectedRectH < 3 || selectedRectW < 3) {
            // -2147483648 is Integer.MIN_VALUE, used in all three fields to mark that no
            // measurement was made.
            return new AverageCtValue(-2147483648,
                    -2147483648,
                    -2147483648);
        }

        // The coordinates are truncated to int, and the returned array must hold at least three
        // values, which are passed to AverageCtValue in order.
        float[] circle_Values = imageLoader.measureOval((int) x1, (int) y1, (int) x2, (int) y2);
        return new AverageCtValue(circle_Values[0],
                circle_Values[1],
                circle_Values[2]);
    }

    /**
     * 平均像素值
     */
    public static AverageCtValue getRectPixelValue(PixelSource imageLoader, ImageInfoBean imageInfoBean, Rectangular
            ovalCircle) {
        double x1 = ovalCircle.startX;
        double y1 = ovalCircle.startY;
        double x2 = ovalCircle.endX;
        double y2 = ovalCircle.endY;
        // The same ordering, clamping and size check as the oval case apply here, so a rectangle
        // and an oval over one box get the same bounds.
        if (x1 > x2) {
            double tx1;
            tx1 = x1;
            x1 = x2;
            x2 = tx1;
        }
        if (y1 > y2) {
            double ty1;
            ty1 = y1;
            y1 = y2;
            y2 = ty1;
        }

        if (x1 < 0) {
            x1 = 0;
        }
        if (x1 > imageInfoBean.getsColumns()) {
            x1 = imageInfoBean.getsColumns();
        }
        if (x2 < 0) {
            x2 = 0;
        }
        if (x2 > imageInfoBean.getsColumns()) {
            x2 = imageInfoBean.getsColumns();
        }
        if (y1 < 0) {
            y1 = 0;
        }
        if (y1 > imageInfoBean.getsRows()) {
            y1 = imageInfoBean.getsRows();
        }
        if (y2 < 0) {
            y2 = 0;
        }
        if (y2 > imageInfoBean.getsRows()) {
            y2 = imageInfoBean.getsRows();
        }
        double selectedRectH = Math.abs(y2 - y1);
        double selectedRectW = Math.abs(x2 - x1);
        if (selectedRectH < 3 || selectedRectW < 3) {
            return new AverageCtValue(-2147483648,
                    -2147483648,
                    -2147483648);
        }

        // The bounds are truncated to int, and the first three values of the returned array fill
        // the AverageCtValue.
        float[] rect_Values = imageLoader.measureRectangle((int) x1, (int) y1, (int) x2, (int) y2);
        return new AverageCtValue(rect_Values[0],
                rect_Values[1],
                rect_Values[2]);
    }

    /**
     * 获取这个点的像素值
     */
    public static float getPointPixelValue(PixelSource imageLoader, ImageInfoBean imageInfoBean, CirclePoint
            circlePoint, float bitmapWidth, float bitmapHeight) {

        float pointPosition_X = circlePoint.getPointX();
        float pointPosition_Y = circlePoint.getPointY();
        // The bounds are inclusive, so a point lying exactly at x == columns or y == rows passes
        // the check and is read.
        if (pointPosition_X < 0 ||
                pointPosition_Y < 0 ||
                pointPosition_X > (imageInfoBean.getsColumns() - 0) ||
                pointPosition_Y > (imageInfoBean.getsRows() - 0)) {
            // Integer.MIN_VALUE marks a point outside the image, the same marker the region
            // methods use.
            return -2147483648;
        } else {
            // The Point wrapper only truncates the coordinates to whole pixels before the lookup.
            Point point = new Point((int) pointPosition_X, (int) pointPosition_Y);
            return imageLoader.getCtValue((int) point.getPointX(), (int) point.getPointY());
        }
    }
}
