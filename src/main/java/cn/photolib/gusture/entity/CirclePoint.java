/*
 * Serializable probe point in image coordinates that carries a CT value and a float status; the
 * value is stored here, not measured, and toString prints the position and value.
 */
package cn.photolib.gusture.entity;

import java.io.Serializable;

/**
 * CT 值探针点（图像坐标）
 */
public class CirclePoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public float pointX;
    public float pointY;
    /** -2147483648 表示尚未计算 */
    private float ctValue = -2147483648f;
    private float status;

    public CirclePoint(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public float getCtValue() {
        return ctValue;
    }

    public void setCtValue(float ctValue) {
        this.ctValue = ctValue;
    }

    public float getStatus() {
        return status;
    }

    public void setStatus(float status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CirclePoint{" + pointX + ", " + pointY + ", ct=" + ctValue + "}";
    }
}
