/*
 * Adds no state or behaviour to Rectangular; the constructor only forwards both corner points.
 */
package cn.photolib.gusture.entity;

/**
 * 椭圆 ROI：外接矩形的两个对角点（图像坐标）及椭圆内的平均、最大、最小 CT 值
 */
public class OvalCircle extends Rectangular {
    private static final long serialVersionUID = 1L;

    public OvalCircle(Point start, Point end) {
        super(start, end);
    }
}
