/*
 * Wraps a native DICOM decoder. setDicomData opens a file, reads its image info and sizes a pixel
 * array and bitmap to it. applyWindow then has the native side fill the array for a window, copies
 * it into the bitmap and reports through the DicomViewCallback. The loaded flag, the array and the
 * bitmap carry over between these two calls, so setDicomData must succeed before applyWindow can
 * render. PixelSource measurement queries and the location-line computation go straight to the
 * native object, and release destroys it.
 */
package cn.quaderex.widget.dicom;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.DcmNative;
import cn.quaderex.dcmlib.bean.CornerInfoBean;
import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.image.annotation.BitmapPoolManager;

public class DicomDecoder implements PixelSource {

    private static final String TAG = "b";

    /**
     * Result of the last open; applyWindow reports failure while it is false.
     */
    private boolean loaded;
    private boolean needImageInfo;
    private int pixelCount;
    private int columns,rows;
    private DcmNative nativeDecoder;
    private int[] pixels;
    private Bitmap bitmap;
    /**
     * Reused for every location-line result and handed to the callback by reference.
     */
    private Point startPoint, endPoint;
    private DicomViewCallback callback;
    private ImageInfoBean imageInfo;


    public DicomDecoder(DicomViewCallback callback) {
        startPoint = new Point();
        endPoint = new Point();
        this.callback = callback;
        nativeDecoder = new DcmNative();
    }

    public ImageInfoBean getImageInfo() {
        return imageInfo;
    }

    /**
     * Load the specified dicom file and get the image's info
     *
     * @param filePath the dicom file filePath that should loaded
     * @return true for load dicom file successfully
     */
    public boolean setDicomData(String filePath) {
        LogUtils.debug(TAG, "setDicomData " + filePath);
        loaded = nativeDecoder.openFile(filePath);
        if (!loaded) {
            // A failed open notifies the callback, but a zero width or height below returns false
            // with no callback.
            callback.onDecodeFailed(null);
            return false;
        }
        imageInfo = nativeDecoder.loadImageInfo();
        needImageInfo = nativeDecoder.isImageInfoLoaded();

        LogUtils.debug(TAG, "needGetImageInfo:" + needImageInfo);
        LogUtils.debug(TAG, imageInfo.toString());
        columns = imageInfo.getsColumns();
        rows = imageInfo.getsRows();

        if (columns == 0 || rows == 0) {
            return false;
        }
        // Reused while the width and height match. Otherwise the old bitmap goes back to the pool
        // first. 512x512 needs 262,144 ints and a 1 MiB ARGB_8888 bitmap.
        if (pixelCount != columns*rows || pixels == null
                || bitmap.getWidth() != columns || bitmap.getHeight() != rows) {

            // Reached when the size changed or nothing is allocated yet. The pixels == null test
            // comes before the bitmap is read, so the first load never touches the still-null
            // bitmap. A switch from 512x256 to 256x512 keeps the same pixel count but changes the
            // width, so both buffers are replaced.
            pixelCount = columns * rows;
            pixels = new int[pixelCount];
            if (bitmap != null) {
                BitmapPoolManager.recycleBitmap(bitmap);
            }
            bitmap = BitmapPoolManager.getBitmap(columns, rows, Bitmap.Config.ARGB_8888);
        }

        return true;
    }

    public String getOrientation(){
        return nativeDecoder.getOrientation();
    }

    public boolean needsImageInfo() {
        return needImageInfo;
    }

    public void release() {
        nativeDecoder.destroy();
    }

    @Override
    public float[] measureOval(int x0, int y0, int x1, int y1) {
        return nativeDecoder.measureOvalCt(x0, y0, x1, y1);
    }

    public CornerInfoBean getCornerInfo() {
        return nativeDecoder.loadCornerInfo();
    }

    @Override
    public float[] measureRectangle(int x0, int y0, int x1, int y1) {
        return nativeDecoder.measureRectangleCt(x0, y0, x1, y1);
    }

    @Override
    public int getCtValue(int X, int Y) {
        return nativeDecoder.getCtValueAt(X, Y);
    }

    /**
     * Render the image pixels with the given window.
     *
     * @param isInvertColor  whether to invert this image color
     * @param isDefault      whether use the default window
     */
    public void applyWindow(double windowWidth, double windowCenter,
                            boolean isInvertColor, boolean isDefault) {
        LogUtils.debug(TAG, "setWindowWidthAndCenter: windowWidth:" + windowWidth +
                " windowCenter:" + windowCenter + " isInvertColor :" + isInvertColor + "  isDefult:" + isDefault);
        LogUtils.debug(TAG, "needGetImageInfo:" + needImageInfo);
        if (!loaded) {
            callback.onDecodeFailed(null);
            return;
        }

        // If fillRgbData returns false, the callback gets a failure and the bitmap keeps its old
        // pixels.
        if (nativeDecoder.fillRgbData(pixels, windowCenter, windowWidth,
                isInvertColor, isDefault)) {
            if (isDefault) {
                // The default window is written into imageInfo before the callback, so the view
                // can read it during onDecodeSuccess.
                if (needImageInfo && imageInfo != null) {
                    nativeDecoder.fillDefaultWindow(imageInfo);
                }
            }

            // The stride equals columns, so the array fills the whole bitmap row by row.
            bitmap.setPixels(pixels, 0, columns, 0, 0, columns, rows);

            callback.onDecodeSuccess(bitmap);
        } else {
            callback.onDecodeFailed(null);
        }

    }

    public void computeLocationLine(DicomDecoder data) {
        // Fills this decoder's start and end points from its own native state and the other
        // decoder's native object.
        nativeDecoder.calculateLocationLine(data.nativeDecoder, startPoint, endPoint);

        callback.showLocationLine(startPoint, endPoint);
        LogUtils.debug(TAG,"mStartPoint:" + startPoint);
        LogUtils.debug(TAG,"mEndPoint:" + endPoint);
    }
}
