/*
 * Receives a loaded series list, QR code bindings for a series, a load-complete signal and errors.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SeriesQrCodeView extends ErrorCallback {
    /**
     * Takes a raw List, so the compiler checks no element type. Implementers must cast each
     * element themselves.
     */
    void onSeriesListLoaded(List seriesEntityList);
    void onQrCodeBound(SeriesEntity series, QrCodeEntity qrCodeEntity);
    void onQrCodeBoundWithStatus(SeriesEntity series, QrCodeEntity qrCodeEntity, int statusCode, boolean male);
    void onLoadComplete();
    /**
     * Redeclares ErrorCallback's error method with the same signature.
     */
    @Override
    void error(String msg);
}
