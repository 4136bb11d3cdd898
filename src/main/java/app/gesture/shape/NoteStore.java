/*
 * Static, process-wide store of measurement shapes keyed by image uuid, plus the shapes being
 * dragged out, the current image size and a note string. Each shape kind has one map under several
 * alias names, and ALL gathers the seven shape maps so that clearing can loop over them. Clearing
 * works in layers: clearTemp drops the drag shapes, cancelPending hands unfinished angles and
 * polygons to AngleUtils and PolygonEditor, and reset drops the selection held in GestureConfig.
 * clearNotes then empties the stored lists for one image and clear for every image. save only
 * marks an image in hasDrawData.
 */
package app.gesture.shape;

import app.gesture.GestureConfig;
import app.gesture.draw.AngleUtils;
import app.gesture.draw.PolygonEditor;
import cn.photolib.gusture.entity.Angle;
import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Polygon;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户绘制的测量图形，按图像 uuid 分组；currentKey 为当前显示的图像 uuid。
 * 同一类图形的几个名字指向同一个 map。
 */
public class NoteStore {

    /** 当前图像的 uuid */
    public static String currentKey;
    public static String note = "";

    /**
     * Keys are image uuids as held in currentKey; each value is that image's shape list.
     */
    public static final HashMap<String, ArrayList<StraightLine>> straightLines = new HashMap<>(); //直线
    public static final HashMap<String, ArrayList<StraightLine>> lineMap = straightLines;
    public static final HashMap<String, ArrayList<Angle>> angles = new HashMap<>(); //角
    public static final HashMap<String, ArrayList<Rectangular>> rectangulars = new HashMap<>(); //矩形
    public static final HashMap<String, ArrayList<Rectangular>> rectangles = rectangulars;
    public static final HashMap<String, ArrayList<Rectangular>> rectangleMap = rectangulars;
    public static final HashMap<String, ArrayList<OvalCircle>> ovalCircles = new HashMap<>(); //椭圆
    public static final HashMap<String, ArrayList<OvalCircle>> ovalMap = ovalCircles;
    public static final HashMap<String, ArrayList<CirclePoint>> circlePoints = new HashMap<>(); //点
    public static final HashMap<String, ArrayList<CirclePoint>> circlePointMap = circlePoints;
    public static final HashMap<String, ArrayList<NoteText>> noteTexts = new HashMap<>(); //文字
    public static final HashMap<String, ArrayList<NoteText>> noteTextMap = noteTexts;
    public static final HashMap<String, ArrayList<NoteText>> notes = noteTexts;
    public static final HashMap<String, ArrayList<Polygon>> polygons = new HashMap<>(); //多边形
    public static final HashMap<String, ArrayList<Polygon>> polygonsMap = polygons;
    public static final HashMap<String, ArrayList<Polygon>> polygonMap = polygons;
    /** 图像是否有绘图数据（保存缓存时只保存有数据的图像） */
    public static final HashMap<String, Boolean> hasDrawData = new HashMap<>();
    /**
     * The same map as hasDrawData; clearNotes leaves its flags untouched and only clear empties
     * it.
     */
    public static final HashMap<String, Boolean> drawnMap = hasDrawData;

    /** 正在拖出的图形 */
    public static StraightLine tempLine;
    public static Rectangular tempRectangle;
    public static OvalCircle tempOval;
    public static CirclePoint tempCirclePoint;

    /** 当前图像的宽高（图像像素） */
    public static float imageWidth;
    public static float imageHeight;

    /**
     * A raw Map array, because Java cannot create generic arrays; hasDrawData is not included, so
     * loops over ALL touch only shape lists.
     */
    private static final Map<String, ? extends List<?>>[] ALL = new Map[]{straightLines, angles, rectangulars,
            ovalCircles, circlePoints, noteTexts, polygons};

    /**
     * 取消选中的图形
     */
    public static void reset() {
        // These selection fields are nulled here, so removeSelected has to read them before it
        // calls this.
        GestureConfig.lineShape = null;
        GestureConfig.rectShape = null;
        GestureConfig.pointShape = null;
        GestureConfig.circleShape = null;
        GestureConfig.textShape = null;
        GestureConfig.shapeSelected = false;
        GestureConfig.lockRotate = false;
        GestureConfig.resetIndex();
    }

    /**
     * 标记当前图像有绘图数据
     */
    public static void save() {
        // With no current uuid nothing is recorded.
        if (currentKey != null) {
            hasDrawData.put(currentKey, true);
        }
    }

    /** 丢弃未完成的角度和多边形 */
    public static void cancelPending() {
        AngleUtils.reset();
        PolygonEditor.resetCurrentPolygon();
    }

    /** 丢弃正在拖出的图形 */
    public static void clearTemp() {
        tempLine = null;
        tempRectangle = null;
        tempOval = null;
        tempCirclePoint = null;
    }

    /** 丢弃未完成、正在拖出和选中的图形 */
    public static void clearAll() {
        cancelPending();
        clearTemp();
        reset();
    }

    /** 删除当前图像上的所有图形 */
    public static void clearNotes() {
        clearAll();
        for (Map<String, ? extends List<?>> map : ALL) {
            // Lists are emptied in place, so the key stays with an empty list and hasDrawData
            // keeps its flag; a null currentKey looks up the HashMap's null key.
            List<?> list = map.get(currentKey);
            if (list != null) {
                list.clear();
            }
        }
    }

    /** 删除所有图像的图形 */
    public static void clear() {
        clearAll();
        for (Map<String, ? extends List<?>> map : ALL) {
            // Removes every image's shapes; currentKey, imageWidth and imageHeight are kept.
            map.clear();
        }
        hasDrawData.clear();
        note = "";
    }

    /**
     * 删除选中的图形
     */
    public static void removeSelected() {
        // Each selected shape leaves the current image's list, and a null selection or a missing
        // list skips it. reset comes last because it nulls the selection read here.
        remove(straightLines, GestureConfig.lineShape);
        remove(rectangulars, GestureConfig.rectShape);
        remove(ovalCircles, GestureConfig.circleShape);
        remove(circlePoints, GestureConfig.pointShape);
        remove(noteTexts, GestureConfig.textShape);
        AngleUtils.removeCurrentAngle();
        PolygonEditor.removeCurrentPolygon();
        reset();
    }

    private static void remove(Map<String, ? extends List<?>> map, Object shape) {
        List<?> list = map.get(currentKey);
        if (shape != null && list != null) {
            // List.remove(Object) drops only the first element equal to shape.
            list.remove(shape);
        }
    }

    /**
     * 点（图像坐标）是否在当前图像内
     */
    public static boolean contains(float x, float y) {
        // The same inclusive rule as ImageBoundsChecker.isInBounds, but against the size stored
        // here; while both sizes are 0 only (0,0) passes.
        return x >= 0 && y >= 0 && x <= imageWidth && y <= imageHeight;
    }
}
