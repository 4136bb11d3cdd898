/*
 * Wraps a native DICOM library behind the handle kept in mDICOMPtr. The constructor creates the
 * handle and registers codecs, and openFile reads a file into it. The other public methods query
 * image info, pixels, CT values, corner info and location lines through it. Each public method
 * checks for a zero handle first and returns a default, so calls after destroy never reach native
 * code. Opening a file resets the cached image info and location-line handle.
 * calculateLocationLine combines the location-line handles of two instances.
 */
package cn.quaderex.dcmlib;

import android.graphics.Point;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.bean.CornerInfoBean;
import cn.quaderex.dcmlib.bean.ImageInfoBean;

import java.io.File;

public class DcmNative {
    static {
        System.loadLibrary("dcmtk");
        System.loadLibrary("dcm-lib");
    }

    public DcmNative() {
        mDICOMPtr = initNative();
        LogUtils.debug("DcmNative", "DcmNative mDICOMPtr:" + mDICOMPtr);
        DCMRegisterCodecs(mDICOMPtr);
    }

    private long mDICOMPtr;
    /**
     * A second native handle for location-line data, loaded lazily and reset to 0 by openFile and
     * destroy.
     */
    private long locationLinePtr;

    public boolean openFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && mDICOMPtr != 0) {
            // Clearing the cache makes the next loadImageInfo query the newly read file.
            imageInfo = null;
            LogUtils.debug("DcmNative", "readFile " + filePath);
            boolean res = readFile(mDICOMPtr, filePath);
            // Reset whether or not the read succeeded, so line data is reloaded for the current
            // file.
            locationLinePtr = 0;
            return res;
        }
        return false;
    }

    private native long initNative();

    private native boolean readFile(long nativePtr, String filePath);

    public boolean saveUncompressed(String destFilePath) {
        if (mDICOMPtr != 0) {
            return saveUncompressFile(mDICOMPtr, destFilePath);
        }
        return false;
    }

    private native void DCMRegisterCodecs(long nativePtr);

    private native boolean saveUncompressFile(long nativePtr, String destFilePath);

    private long loadLocationLineInfo() {
        if (mDICOMPtr == 0) {
            return 0;
        }
        return locationLinePtr = getLocationLineInfo(mDICOMPtr);
    }

    /**
     * Loads location-line info first if it isn't loaded yet; returns null only when there is no
     * native handle.
     */
    public String getOrientation() {
        if (mDICOMPtr == 0) {
            return null;
        }
        if (locationLinePtr == 0) {
            loadLocationLineInfo();
        }
        return getOrient(mDICOMPtr);
    }

    private native String getOrient(long nativePtr);

    public boolean isImageInfoLoaded() {
        return imageInfoLoaded;
    }

    /**
     * A second call returns at once, since the handle is already 0.
     */
    public void destroy() {
        if (mDICOMPtr == 0) {
            return;
        }
        release(mDICOMPtr);
        LogUtils.debug("DcmNative", "release mDICOMPtr:" + mDICOMPtr);
        mDICOMPtr = 0;
        locationLinePtr = 0;
    }

    private native void release(long nativePtr);

    private ImageInfoBean imageInfo;
    private boolean imageInfoLoaded;

    /**
     * The cached bean is reused only after a successful native load; otherwise a new bean is made
     * and filled on each call. With a zero handle an empty bean comes back and the loaded flag is
     * left as it was.
     */
    public ImageInfoBean loadImageInfo() {
        if (imageInfo == null || !imageInfoLoaded) {
            imageInfo = new ImageInfoBean();
            if (mDICOMPtr != 0) {
                imageInfoLoaded = getImageInfo(mDICOMPtr, imageInfo);
            }
        }
        return imageInfo;
    }

    private native boolean getImageInfo(long nativePtr, ImageInfoBean imageInfoBean);

    public boolean saveUncompressedFromFile(String src, String dest) {
        if (mDICOMPtr != 0) {
            return saveUncompressFileFromFile(mDICOMPtr, src, dest);
        }
        return false;
    }

    private native boolean saveUncompressFileFromFile(long nativePtr, String src, String dest);

    /**
     * The array is filled by native code and must already be sized columns times rows, as
     * TestActivity does.
     */
    public boolean fillRgbData(int[] pixels, double wc, double ww, boolean rv, boolean rh) {
        if (mDICOMPtr != 0) {
            return getRgbData(mDICOMPtr, pixels, wc, ww, rv, rh);
        }
        return false;
    }

    private native boolean getRgbData(long nativePtr, int[] pixels, double wc, double ww, boolean rv, boolean rh);

    /**
     * Without a handle, callers still get a three-element array, all zeros.
     */
    public float[] measureRectangleCt(int startX, int startY, int endX, int endY) {
        if (mDICOMPtr != 0) {
            return getRectangleCTValue(mDICOMPtr, startX, startY, endX, endY);
        }
        return new float[3];
    }

    private native float[] getRectangleCTValue(long nativePtr, int startX, int startY, int endX, int endY);

    public void fillDefaultWindow(ImageInfoBean imageInfoBean) {
        if (mDICOMPtr != 0) {
            getDefultWwAndWl(mDICOMPtr, imageInfoBean);
        }
    }

    private native void getDefultWwAndWl(long nativePtr, ImageInfoBean imageInfoBean);

    /**
     * Returns null both when there is no handle and when the native call reports failure.
     */
    public CornerInfoBean loadCornerInfo() {
        if (mDICOMPtr == 0) {
            return null;
        }
        CornerInfoBean cornerInfoBean = new CornerInfoBean();
        boolean res = getCornerInfo(mDICOMPtr, cornerInfoBean);
        return res ? cornerInfoBean : null;
    }

    private native boolean getCornerInfo(long nativePtr, CornerInfoBean cornerInfoBean);

    public int getCtValueAt(int x, int y) {
        if (mDICOMPtr != 0) {
            return getCTValue(mDICOMPtr, x, y);
        }
        return 0;
    }

    private native int getCTValue(long nativePtr, int x, int y);

    public float[] measureOvalCt(int left, int top, int right, int bottom) {
        if (mDICOMPtr != 0) {
            return getOvalCTValue(mDICOMPtr, left, top, right, bottom);
        }
        return new float[3];
    }

    private native float[] getOvalCTValue(long nativePtr, int left, int top, int right, int bottom);

    private native long getLocationLineInfo(long nativePtr);

    /**
     * Loads this instance's and destDcm's location-line handles when missing, and calls native
     * code only if both are nonzero. p1 and p2 are passed in with them.
     */
    public void calculateLocationLine(DcmNative destDcm, Point p1, Point p2) {
        if (mDICOMPtr == 0) {
            return;
        }
        if (locationLinePtr == 0) {
            locationLinePtr = getLocationLineInfo(mDICOMPtr);
        }
        if (destDcm.locationLinePtr == 0) {
            destDcm.loadLocationLineInfo();
        }
        if (locationLinePtr != 0 && destDcm.locationLinePtr != 0) {
            getLocationLine(mDICOMPtr, locationLinePtr, destDcm.locationLinePtr, p1, p2);
        }
    }

    private native void getLocationLine(long nativePtr, long ptr1, long ptr2, Point p1, Point p2);
}
