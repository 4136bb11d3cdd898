/*
 * Moves annotation shapes between the per-image static maps in NoteStore and the persistent
 * DrawDataCache, keyed by image UUID. saveDrawData bundles each marked image's seven shape lists
 * into a DrawData and hands the whole map to the cache under the cache and series keys.
 * loadDrawData reads that map back and writes each list into the matching NoteStore map, replacing
 * whatever was held for that UUID.
 */
package cn.quaderex.image.annotation;

import app.gesture.shape.NoteStore;
import cn.quaderex.drawcache.DrawDataCache;
import cn.quaderex.model.response.ImageListResponse;
import cn.photolib.gusture.entity.Angle;
import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.gusture.entity.DrawData;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Polygon;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DrawDataStore {
    // 存
    public static void saveDrawData(ArrayList<ImageListResponse.ImageListEntity> data, String cacheKey, String cacheSeriesKey) {
        // A null list returns without touching the cache, while an empty list still saves an empty
        // map.
        if (data == null) {
            return;
        }
        String key;
        HashMap<String, DrawData> resultMap = new HashMap<>();
        for (ImageListResponse.ImageListEntity entity : data) {
            key = entity.getImageUuid();
            Boolean has = NoteStore.hasDrawData.get(key);
            // A missing hasDrawData entry counts as false, so images never marked are left out of
            // the map rather than saved with null lists.
            if (!(has == null ? false : has)) { // 该image没有DrawData数据
                continue;
            }
            // 直线
            ArrayList<StraightLine> straightLines = NoteStore.straightLines.get(key);
            // 角度
            ArrayList<Angle> angles = NoteStore.angles.get(key);
            // 矩形
            ArrayList<Rectangular> rectangulars = NoteStore.rectangulars.get(key);
            // 圆形椭圆
            ArrayList<OvalCircle> ovalCircles = NoteStore.ovalCircles.get(key);
            // 点
            ArrayList<CirclePoint> circlePoints = NoteStore.circlePoints.get(key);
            // 文字
            ArrayList<NoteText> texts = NoteStore.noteTexts.get(key);
            // 多边形
            ArrayList<Polygon> polygons = NoteStore.polygons.get(key);

            // The lists are passed exactly as read from NoteStore, so any of them may be null when
            // that shape type has no entry for the image.
            DrawData drawData = new DrawData(straightLines, angles, rectangulars, ovalCircles, circlePoints, texts, polygons);
            resultMap.put(key, drawData);
        }

        // 缓存
        DrawDataCache.saveDrawData(resultMap, cacheKey, cacheSeriesKey);
    }

    /**
     * 取
     */
    public static void loadDrawData(String cacheKey, String cacheSeriesKey) {
        HashMap<String, DrawData> drawDataHashMap = DrawDataCache.loadDrawData(cacheKey, cacheSeriesKey);
        Set<Map.Entry<String, DrawData>> entries = drawDataHashMap.entrySet();
        for (Map.Entry<String, DrawData> entry : entries) {
            String key = entry.getKey();
            DrawData data = entry.getValue();

            // 保存到内存中
            ArrayList<StraightLine> straightLineList = data.getStraightList();
            // Only the seven shape maps are written here; NoteStore.hasDrawData is left as it is,
            // and UUIDs absent from the cache keep their current shapes.
            NoteStore.straightLines.put(key, straightLineList);
            ArrayList<Angle> angleList = data.getAngleList();
            NoteStore.angles.put(key, angleList);
            ArrayList<Rectangular> rectangularList = data.getRectangularList();
            NoteStore.rectangulars.put(key, rectangularList);
            ArrayList<OvalCircle> ovalCircleList = data.getOvalCircleList();
            NoteStore.ovalCircles.put(key, ovalCircleList);
            ArrayList<CirclePoint> circlePointList = data.getCirclePointList();
            NoteStore.circlePoints.put(key, circlePointList);
            ArrayList<NoteText> noteTextList = data.getNoteTextList();
            NoteStore.noteTexts.put(key, noteTextList);
            ArrayList<Polygon> polygonList = data.getPolygonList();
            NoteStore.polygons.put(key, polygonList);
        }
    }

}
