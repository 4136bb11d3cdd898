/*
 * Keeps shapes of seven kinds in process-wide static maps, one per shape type, each filed under a
 * String key with that key's list of shapes. clearAll empties all seven maps and drops their keys.
 * clearForSelected keeps the keys but empties the lists stored under NoteStore.currentKey, and
 * relies on clearList to pass over types that have no entry for that key.
 */
package app.gesture.shape;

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

public class GestureShapeStore {

    public static HashMap<String, ArrayList<StraightLine>> straightLines = new HashMap<>(); //直线集合
    public static HashMap<String, ArrayList<Polygon>> polygons = new HashMap<>(); //多边形
    public static HashMap<String, ArrayList<Angle>> angles = new HashMap<>(); //角
    public static HashMap<String, ArrayList<Rectangular>> rectangles = new HashMap<>(); //矩形的集合
    public static HashMap<String, ArrayList<NoteText>> noteTexts = new HashMap<>(); //备注文本的集合
    public static HashMap<String, ArrayList<CirclePoint>> circlePoints = new HashMap<>(); //圆点的集合
    public static HashMap<String, ArrayList<OvalCircle>> ovalCircles = new HashMap<>(); //椭圆的集合

    public static void clearAll() {
        // 清除所有的信息
        straightLines.clear();
        polygons.clear();
        angles.clear();
        rectangles.clear();
        noteTexts.clear();
        circlePoints.clear();
        ovalCircles.clear();
    }

    /**
     * Map entries stay in place, so a type that already had an entry for the key afterwards
     * returns an empty list rather than null.
     */
    public static void clearForSelected() {
        // 清除当前key下的所有的图形
        clearList(straightLines.get(NoteStore.currentKey));
        clearList(polygons.get(NoteStore.currentKey));
        clearList(angles.get(NoteStore.currentKey));
        clearList(rectangles.get(NoteStore.currentKey));
        clearList(noteTexts.get(NoteStore.currentKey));
        clearList(circlePoints.get(NoteStore.currentKey));
        clearList(ovalCircles.get(NoteStore.currentKey));
    }

    /**
     * get returns null for a key with no entry of that shape type, which is why the null check is
     * needed.
     */
    private static void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }
}
