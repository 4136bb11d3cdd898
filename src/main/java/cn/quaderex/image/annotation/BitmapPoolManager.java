/*
 * Keeps one process-wide Glide LruBitmapPool, sized from the screen and the app's memory class,
 * and hands out bitmaps from it, creating new ones when the pool has no match. getPool must run
 * before getBitmap, getDirtyBitmap or recycleBitmap, because those read the static pool field
 * directly.
 */
package cn.quaderex.image.annotation;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class BitmapPoolManager {

    private static BitmapPool pool;
    private static int poolSize;

    public static BitmapPool getPool(Context context) {

        if (pool == null) {
            synchronized (BitmapPoolManager.class) {

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                // Room for four full-screen frames at four bytes per pixel, e.g. 1080x1920 gives
                // 1080*1920*4*4 = 33,177,600 bytes.
                int screenBitmapSize = displayMetrics.widthPixels * displayMetrics.heightPixels * 4 * 4; // 屏幕像素数 x4字节 x4
                // A memory class of 256 MB gives 67,108,864 bytes here; the smaller of this and
                // the screen figure becomes the pool size.
                int maxSize = (int) (am.getMemoryClass() * 1024 * 1024 * 0.25f);// 应用程序可用内存的1/4

                // 选取最小值
                poolSize = maxSize <= screenBitmapSize ? maxSize : screenBitmapSize;
                // 创建复用池
                pool = new LruBitmapPool(poolSize);
            }
        }

        return pool;
    }

    /**
     * 从复用池中取指定大小的Bitmap
     *
     * @param width  宽度
     * @param height 高度
     * @param config 图片质量
     */
    public static Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bm = pool.get(width, height, config);
        if (bm == null) {
            bm = Bitmap.createBitmap(width, height, config);
        }
        return bm;
    }

    /**
     * 从复用池中取脏Bitmap
     *
     * @param width  宽度
     * @param height 高度
     * @param config 图片质量
     */
    public static Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
        // getDirty does not erase the reused bitmap, so callers must overwrite every pixel before
        // showing it.
        Bitmap bm = pool.getDirty(width, height, config);
        if (bm == null) {
            bm = Bitmap.createBitmap(width, height, config);
        }
        return bm;
    }

    /**
     * 将Bitmap放回复用池，放不进则回收
     */
    public static void recycleBitmap(Bitmap bm) {
        // When the pool refuses the bitmap, it is recycled at once so its pixel memory is freed
        // rather than left to the garbage collector.
        if (!pool.put(bm)) {
            bm.recycle();
        }
    }
}
