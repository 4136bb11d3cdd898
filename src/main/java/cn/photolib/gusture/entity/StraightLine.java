/*
 * Measuring line between two points in image coordinates. The fields are public so PhotoViewState
 * can move either end in place while dragging, and the class is serializable with a fixed version
 * id.
 */
package cn.photolib.gusture.entity;

import java.io.Serializable;

/**
 * 测距直线，端点为图像坐标
 */
public class StraightLine implements Serializable {
    private static final long serialVersionUID = 1L;

    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public StraightLine(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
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

    @Override
    public String toString() {
        return "StraightLine{" + startX + ", " + startY + ", " + endX + ", " + endY + "}";
    }
}
