/*
 * Mutable, serializable 2-D point: set and offset change it in place, so every holder of the same
 * object sees the move. fixed is transient, so a deserialized point is always movable again, while
 * the copy constructor carries the flag over.
 */
package cn.photolib.gusture.entity;

import java.io.Serializable;

/**
 * 图像坐标系中的点
 */
public class Point implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x;
    public float y;
    /** 不参与序列化；为 true 时该点不可拖动（多边形闭合时追加的首点副本） */
    private transient boolean fixed;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point point) {
        this(point.x, point.y);
        this.fixed = point.fixed;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void offset(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public boolean isCanMove() {
        return !fixed;
    }

    public void setCanMove(boolean canMove) {
        // Stored inverted, so the default false means movable.
        this.fixed = !canMove;
    }

    public float getPointX() {
        return x;
    }

    public float getPointY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point{" + x + ", " + y + "}";
    }
}
