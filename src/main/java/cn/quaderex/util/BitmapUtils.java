/*
 * Shrinks bitmaps so their longer side fits a limit, and encodes bitmaps as JPEG byte arrays.
 */
package cn.quaderex.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 类的用途 Bitmap 工具类
 */
public class BitmapUtils {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        double w = bitmap.getWidth();
        double h = bitmap.getHeight();
        // Scales the longer side down to width and keeps the aspect ratio: 2000x1000 with width
        // 800 gives 800x400, while bitmaps already within the limit keep their size.
        if (w > h && w > width) {
            h *= (width / w);
            w = width;
        } else if (h > width) {
            w *= (width / h);
            h = width;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
