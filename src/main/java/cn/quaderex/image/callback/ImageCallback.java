/*
 * Declares the calls an image viewer hands to an implementer: fetching a series' images, icon and
 * localizer, and reading or storing per-series and per-user state. Every method returns void, so
 * results must come back by another route.
 */
package cn.quaderex.image.callback;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;

public interface ImageCallback {

    void getImageList(QrCodeEntity qrCodeEntity, String hospitalCode, String studyUuid, String seriesId, String seriesUuid);
    void getPrList(String seriesUuid, String hospitalCode, String seriesId);
    void savePr(String hospitalCode, String seriesId, String seriesUuid, String prName, String prJson);
    void toggleKo(String seriesUuid, String hospitalCode, String seriesId, String studyUuid, String imageUuid);
    void saveUserHabit(String habit);
    void getLocalizer(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity);
    void getSeriesIcon(QrCodeEntity qrCodeEntity, String iconKey, String hospitalCode, String studyUuid, String seriesUuid, String seriesId);
}
