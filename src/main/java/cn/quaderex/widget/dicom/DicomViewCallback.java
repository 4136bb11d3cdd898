/*
 * Receives render results and location-line endpoints from DicomDecoder; DcmView2 implements it.
 */
package cn.quaderex.widget.dicom;

import android.graphics.Bitmap;
import android.graphics.Point;

public interface DicomViewCallback {

    void onDecodeFailed(Bitmap failBitmap);

    void onDecodeSuccess(Bitmap bitmap);

    void showLocationLine(Point startPoint, Point endPoint);

}
