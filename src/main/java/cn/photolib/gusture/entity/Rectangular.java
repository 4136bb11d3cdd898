/*
 * Rectangular region of interest stored as two opposite corners in image coordinates, plus three
 * region statistics and a status float. The corner fields are public, and PhotoViewState moves
 * them in place while dragging, setting status 1 during a drag and 2 on release. The statistics
 * hold a sentinel until something stores computed values through the setters.
 */
package cn.photolib.gusture.entity;

import java.io.Serializable;

/**
 * 矩形 ROI：两个对角点（图像坐标）及区域内的平均、最大、最小 CT 值
 */
public class Rectangular implements Serializable {
    private static final long serialVersionUID = 1L;

    public float startX;
    public float startY;
    public float endX;
    public float endY;
    /** -2147483648 表示尚未计算 */
    private float ctValue = -2147483648f;
    private float maxCtValue = -2147483648f;
    private float minCtValue = -2147483648f;
    /** 0 空闲，1 拖动中，2 需要重新计算 */
    private float status;

    /**
     * Only the x and y of each point are copied, so later changes to the points do not move the
     * rectangle.
     */
    public Rectangular(Point start, Point end) {
        this.startX = start.x;
        this.startY = start.y;
        this.endX = end.x;
        this.endY = end.y;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public float getCtValue() {
        return ctValue;
    }

    public void setCtValue(float ctValue) {
        this.ctValue = ctValue;
    }

    public float getMaxCtValue() {
        return maxCtValue;
    }

    public void setMaxCtValue(float maxCtValue) {
        this.maxCtValue = maxCtValue;
    }

    public float getMinCtValue() {
        return minCtValue;
    }

    public void setMinCtValue(float minCtValue) {
        this.minCtValue = minCtValue;
    }

    public float getStatus() {
        return status;
    }

    public void setStatus(float status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + startX + ", " + startY + ", " + endX + ", " + endY + ", ct=" + ctValue + "}";
    }
}
