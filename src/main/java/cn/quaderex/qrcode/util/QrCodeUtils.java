/*
 * Wraps ZXing's QR writer and reader. createQrCode renders a BitMatrix cell by cell into an ARGB
 * bitmap. decode binarizes a luminance source with HybridBinarizer and runs QRCodeReader with
 * UTF-8 and try-harder hints. Both return null instead of throwing.
 */
package cn.quaderex.qrcode.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具：生成分享二维码图片，解码扫描到的图像。
 */
public class QrCodeUtils {

    /**
     * 生成边长 size 像素的二维码（黑码白底）；内容为空或无法编码时返回 null。
     */
    public static Bitmap createQrCode(String text, int size) {
        if (text == null || text.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module instead of ZXing's default of four, so the code fills more of
        // the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // Row-major order: with size 200, pixel (3, 2) goes to index 2*200 + 3 = 403.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 从亮度图中识别二维码，返回其文本；未找到二维码时返回 null。可能的定位点交给 callback（可为 null）。
     */
    public static String decode(LuminanceSource source, com.google.zxing.ResultPointCallback callback) {
        Map<com.google.zxing.DecodeHintType, Object> hints = new HashMap<>();
        hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes the reader search more thoroughly at some cost in time.
        hints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (callback != null) {
            // ZXing calls this callback with candidate finder-pattern points while it searches.
            hints.put(com.google.zxing.DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
