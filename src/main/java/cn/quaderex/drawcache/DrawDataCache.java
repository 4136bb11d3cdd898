/*
 * Stores per-image drawing data in a GreenDAO table, tagged with study and series uuids, as
 * Java-serialized bytes. saveDrawData serializes each map value into a row through
 * insertOrReplace. loadDrawData reads back the rows that match both uuids into a map keyed by
 * image uuid, and clearCache deletes every row. All three methods are static synchronized, so they
 * lock on the class and never overlap. Stored rows load only while DrawData stays
 * serialization-compatible with the bytes that were written.
 */
package cn.quaderex.drawcache;

import android.text.TextUtils;

import cn.quaderex.common2.database.GreenDaoManager;
import cn.quaderex.common2.greendao.entity.DrawDataEntity;
import cn.quaderex.common2.greendao.entity.DrawDataEntityDao;
import cn.quaderex.common2.util.LogUtils;
import cn.photolib.gusture.entity.DrawData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class DrawDataCache {
    private static final String TAG = "a";

    /**
     * 插入绘图数据
     *
     * @param drawDataHashMap 绘图数据集合
     * @param studyUuid       当前检查uuid
     * @param seriesUuid      当前序列uuid
     */
    public static synchronized void saveDrawData(HashMap<String, DrawData> drawDataHashMap, String studyUuid, String seriesUuid) {
        // A null map is ignored, and an empty map writes nothing.
        if (drawDataHashMap == null) return;
        //获取DrawDataEntityDao 数据表操作对象
        AbstractDao drawDataEntityDao = GreenDaoManager.getInstance().getSession().getDrawDataEntityDao();
        // Each entry is handled in its own try block, so a failing entry is logged and the loop
        // moves on to the next.
        for (String imageUuid : drawDataHashMap.keySet()) {
            DrawData drawData = drawDataHashMap.get(imageUuid);
            //以下为存储数据逻辑
            if (drawData != null) {
                ByteArrayOutputStream outo = new ByteArrayOutputStream();//创建字节输出流对象
                try {
                    ObjectOutputStream oop = new ObjectOutputStream(outo);//创建对象输出流对象，将输出流写入到内存中
                    oop.writeObject(drawData);//写入对象数据
                    oop.flush();
                    // The bytes are read after flush, so the object data buffered by
                    // ObjectOutputStream is included.
                    byte[] bytes = outo.toByteArray();

                    oop.close();
                    outo.close();
                    DrawDataEntity drawDataEntity = new DrawDataEntity();
                    drawDataEntity.setDrawData(bytes);
                    drawDataEntity.setImageUuid(imageUuid);
                    drawDataEntity.setSeriesUuId(seriesUuid);
                    drawDataEntity.setStudyUuid(studyUuid);
                    // The returned row id is only logged.
                    long id = drawDataEntityDao.insertOrReplace(drawDataEntity);
                    LogUtils.debug(TAG, "insertOrReplace :" + id);

                    LogUtils.debug(TAG, "insert drawData:" + drawData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug(TAG, "insertDrawData " + e.toString());
                }

            }

        }

    }

    /**
     * 加载绘图数据
     *
     * @return 图像id为key 绘图数据为value的hashmap
     */
    public static synchronized HashMap<String, DrawData> loadDrawData(String studyUuid, String seriesUuid) {
        HashMap<String, DrawData> drawDataHashMap = new HashMap<String, DrawData>();
        //获取DrawDataEntityDao 数据表操作对象
        AbstractDao drawDataEntityDao = GreenDaoManager.getInstance().getSession().getDrawDataEntityDao();

        //组装将查询条件
        QueryBuilder<DrawDataEntity> builder = drawDataEntityDao.queryBuilder();
        // GreenDAO's where joins the two conditions with AND, so a row must match both the study
        // and the series.
        builder.where(DrawDataEntityDao.Properties.StudyUuid.eq(studyUuid),
                 DrawDataEntityDao.Properties.SeriesUuId.eq(seriesUuid));
        //查询绘图数据
        List<DrawDataEntity> list = builder.build().list();

        // The try wraps the whole loop, so one row that fails to decode stops the rest. Entries
        // decoded before it stay in the map.
        try {
            for (DrawDataEntity drawDataEntity : list) {
                LogUtils.debug(TAG, "imageuuid " + drawDataEntity.getImageUuid());
                byte[] bytes = drawDataEntity.getDrawData();
                String imageUuid = drawDataEntity.getImageUuid();
                // Rows with no bytes or an empty image uuid are skipped.
                if (bytes != null && !TextUtils.isEmpty(imageUuid)) {
                    /**
                     * 通过字节数组创建原始数据流对象
                     */
                    ByteArrayInputStream bis_gs = new ByteArrayInputStream(bytes);
                    /**
                     * 通过原始数据流对象创建对象输入流
                     */
                    ObjectInputStream ois_gs = new ObjectInputStream(bis_gs);
                    /**
                     * 通过对象输入流读取对象数据
                     */
                    DrawData drawData = (DrawData) ois_gs.readObject();
                    LogUtils.debug(TAG, "drawData:" + drawData);
                    // If two rows share an image uuid, the one read later overwrites the earlier.
                    drawDataHashMap.put(drawDataEntity.getImageUuid(), drawData);
                    ois_gs.close();
                    bis_gs.close();
                }
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "readDrawData" + e.toString());
            e.printStackTrace();
        }

        // Never null: it is empty when no rows match or when the first row fails.
        return drawDataHashMap;
    }

    /**
     * 删除数据库所有数据
     */
    public static synchronized void clearCache() {
        //delete all
        LogUtils.debug(TAG, "deleteAllCache");
        // Removes rows for every study and series, not just the current one.
        GreenDaoManager.getInstance().getSession().getDrawDataEntityDao().deleteAll();
    }
}
