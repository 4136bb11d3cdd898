/*
 * Polygon ROI holding its points, a closed flag, the selected vertex and results set from outside:
 * area, realArea and mean. save keeps a deep copy of the points and the closed flag. reload
 * restores that copy, copied again so the snapshot can be reused, and always sets valid back to
 * true. The snapshot is transient, so after deserialization reload only resets valid. toScreenPath
 * maps each vertex through the display matrix into an Android Path for drawing.
 */
package cn.photolib.gusture.entity;

import android.graphics.Matrix;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多边形（自由勾画）ROI，点为图像坐标；save()/reload() 保存与恢复一次点的快照
 */
public class Polygon implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Point> points = new ArrayList<>();
    private transient List<Point> snapshot;
    private transient boolean snapshotClose;
    private boolean close;
    private boolean valid = true;
    private int selectedPointIndex = -1;
    private boolean valueNeedRefresh;
    private float area;
    private float realArea;
    private float mean;

    public List<Point> getPoints() {
        return points;
    }

    public void addPoint(Point point) {
        points.add(point);
    }

    public int getPointCount() {
        return points.size();
    }

    public void removeLastPoint() {
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
        }
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getSelectedPointIndex() {
        return selectedPointIndex;
    }

    public void setSelectedPointIndex(int selectedPointIndex) {
        this.selectedPointIndex = selectedPointIndex;
    }

    public Point getSelectedPoint() {
        // Bounds-checked, so -1 or an index left stale after the list shrinks returns null instead
        // of throwing.
        return selectedPointIndex >= 0 && selectedPointIndex < points.size() ? points.get(selectedPointIndex) : null;
    }

    /** 记录当前的点与状态 */
    public void save() {
        snapshot = copy(points);
        snapshotClose = close;
    }

    /** 恢复到最近一次 save() 的点与状态，并重新标记为有效 */
    public void reload() {
        if (snapshot != null) {
            // Replaces the list object, so a list taken earlier from getPoints no longer follows
            // the polygon; selectedPointIndex is left unchanged.
            points = copy(snapshot);
            close = snapshotClose;
        }
        valid = true;
    }

    private static List<Point> copy(List<Point> list) {
        List<Point> result = new ArrayList<>();
        for (Point point : list) {
            // The Point copy constructor keeps each fixed flag, so a point that cannot be dragged
            // stays that way across save and reload.
            result.add(new Point(point));
        }
        return result;
    }

    public boolean isValueNeedRefresh() {
        return valueNeedRefresh;
    }

    public void setValueNeedRefresh(boolean valueNeedRefresh) {
        this.valueNeedRefresh = valueNeedRefresh;
    }

    public float getArea() {
        return area;
    }

    public void setArea(float area) {
        this.area = area;
    }

    public float getRealArea() {
        return realArea;
    }

    public void setRealArea(float realArea) {
        this.realArea = realArea;
    }

    public float getMean() {
        return mean;
    }

    public void setMean(float mean) {
        this.mean = mean;
    }

    /** 以屏幕坐标生成路径，闭合的多边形首尾相连 */
    public Path toScreenPath(Matrix matrix) {
        Path path = new Path();
        float[] xy = new float[2];
        // An empty polygon gives an empty path and a single point only a moveTo; each vertex is
        // mapped as its own pair.
        for (int i = 0; i < points.size(); i++) {
            xy[0] = points.get(i).x;
            xy[1] = points.get(i).y;
            matrix.mapPoints(xy);
            if (i == 0) {
                path.moveTo(xy[0], xy[1]);
            } else {
                path.lineTo(xy[0], xy[1]);
            }
        }
        if (close) {
            // Adds the edge from the last vertex back to the first.
            path.close();
        }
        return path;
    }

    @Override
    public String toString() {
        return "Polygon{" + points + ", close=" + close + ", mean=" + mean + ", realArea=" + realArea + "}";
    }
}
