/*
 * Keeps zoom limits, drawing sizes, the selected shape objects, the current tool mode and touch
 * flags as public static fields that every caller reads and writes directly, with no instance and
 * no synchronization. ScaleMoveDetector reads minPointerCount to decide when to feed its scale
 * detector, and sets doubleTouchActive once more fingers than that are down. Nothing in this class
 * clears that flag.
 */
package app.gesture;

import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;
import cn.photolib.photoview.PhotoViewState;

/**
 * 手势相关的全局配置与状态。
 * 所有字段均为公共静态，供各组件直接读写。
 */
public class GestureConfig {
    public static float zoomMax = 100f;
    
    public static float zoomMin = 1f;
    
    public static float zoomStep = 0.01f;
    
    /** 触摸点数多于此值时，事件交给缩放检测 */
    public static int minPointerCount = 1;
    
    public static float scaleValue = 0f;
    
    public static StraightLine lineShape;
    
    public static Rectangular rectShape;
    
    public static CirclePoint pointShape;
    
    public static OvalCircle circleShape;
    
    public static NoteText textShape;
    
    public static boolean shapeSelected = false;
    
    /** The current tool or mode code (PhotoViewState.TOOL_* and MODE_*); it starts in browse mode. */
    public static int toolMode = PhotoViewState.MODE_BROWSE;
    
    public static float rotation = 0f;
    
    /**
     * This is a boxed Boolean that starts as false, and so are doubleTouchActive and lockRotate.
     * Assigning null to any of them would make later unboxing throw NullPointerException.
     */
    public static Boolean lockScale = false;
    
    /** 触摸点数超过 minPointerCount 后置为 true */
    public static Boolean doubleTouchActive = false;
    
    public static int edgeMargin = 5;
    
    public static int textSize = 12;
    
    public static int radius = 36;
    
    public static Boolean lockRotate = false;
    
    public static int offsetX = 0;
    
    public static int offsetY = 0;
    
    /** 由 resetIndex() 复位为 -1 */
    public static int activeIndex = -1;
    
    public static final Boolean defaultFlag = false;
    
    public static boolean dirty = false;

    /** 屏幕宽高（像素） */
    public static float screenWidth;

    public static float screenHeight;

    /**
     * 将 activeIndex 复位为 -1
     */
    public static void resetIndex() {
        activeIndex = -1;
    }
}
