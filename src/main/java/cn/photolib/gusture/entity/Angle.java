/*
 * Three-point angle measurement whose public points are shared by reference, with middle as the
 * vertex; selectedIndex records which part is being edited. The angle value is stored rather than
 * computed here. ImageBoundsChecker.computeAngle can derive it from the points, and after a point
 * moves the stored value stays stale until setAngle is called.
 */
package cn.photolib.gusture.entity;

import java.io.Serializable;

/**
 * 三点角度：start、middle(顶点)、end
 */
public class Angle implements Serializable {
    private static final long serialVersionUID = 1L;

    public Point start;
    public Point middle;
    public Point end;
    public boolean isComplete;
    /** 0 起点，1 顶点，2 终点，3 边，-1 未选中 */
    private int selectedIndex = -1;
    private float angle;

    public Angle() {
    }

    public Angle(Point start, Point middle, Point end) {
        this.start = start;
        this.middle = middle;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public void setStart(Point start) {
        this.start = start;
    }

    public Point getMiddle() {
        return middle;
    }

    public Point getEnd() {
        return end;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Point getSelectedPoint() {
        // Index 3 (an edge) and -1 both return null, since neither names a single point.
        switch (selectedIndex) {
            case 0:
                return start;
            case 1:
                return middle;
            case 2:
                return end;
            default:
                return null;
        }
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    @Override
    public String toString() {
        return "Angle{" + start + ", " + middle + ", " + end + ", angle=" + angle + "}";
    }
}
