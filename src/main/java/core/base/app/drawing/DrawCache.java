/*
 * Keeps a shared static raw list of pending drawing entries; commit only logs how many entries the
 * list currently holds.
 */
package core.base.app.drawing;

import cn.quaderex.common2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待保存的绘图缓存队列；保存完成后提交并清空
 */
public class DrawCache {
    private static final String TAG = "DrawCache";

    public static List list = new ArrayList();

    public static void commit() {
        LogUtils.debug(TAG, "commit " + list.size());
    }
}
