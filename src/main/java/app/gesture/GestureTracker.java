package app.gesture;

import app.gesture.shape.NoteStore;

/**
 * 手势过程中的坐标状态：按下点、中枢点、上次坐标与增量。
 */
public class GestureTracker {
    public static float lastX;
    
    public static float lastY;
    
    public static float downX;
    
    public static float downY;
    
    public static float deltaX;
    
    public static float deltaY;
    
    public static float pivotX;
    
    public static float pivotY;
    
    public static int touchRadius;

    /** 委托给 NoteStore.reset() */
    public static void reset() {
        // Clears none of the coordinate fields in this class.
        NoteStore.reset();
    }

    /**
     * 根据当前坐标与上次坐标计算增量，并更新last坐标。
     * @param x 当前X坐标
     * @param y 当前Y坐标
     */
    public static void updateDelta(float x, float y) {
        // The delta must be taken before lastX/lastY are overwritten. For example, last 10 and x
        // 15 give delta 5 and last 15.
        deltaX = x - lastX;
        deltaY = y - lastY;
        lastX = x;
        lastY = y;
    }

    /**
     * 设置中枢点
     * @param x 中枢X坐标
     * @param y 中枢Y坐标
     */
    public static void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    /**
     * 记录按下点
     * @param x 按下X坐标
     * @param y 按下Y坐标
     */
    public static void setDown(float x, float y) {
        downX = x;
        downY = y;
    }

    /**
     * 记录当前点，不计算增量
     * @param x 当前X坐标
     * @param y 当前Y坐标
     */
    public static void setLast(float x, float y) {
        // Call this on down so the first updateDelta doesn't measure from a stale point.
        lastX = x;
        lastY = y;
    }
}
