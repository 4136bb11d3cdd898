package cn.quaderex.image.callback;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;

public interface ImageCallback {

    void showImageDownload(QrCodeEntity qrCodeEntity, String imageUuid, String seriesUuid, String seriesArea, String imagePaths);
    void showImageDownloadWithPath(QrCodeEntity qrCodeEntity, String imageUuid, String seriesUuid, String seriesArea, String imagePaths, String imagePath);
    void showSeriesList(SeriesEntity entity, QrCodeEntity qrCodeEntity);
    void showMessage(String message);
    void showStudy(String qrcodeUuid, String qrcodeContent, String senderCode);
    void showSeriesImage(String imageUuid, String seriesUuid, String seriesArea, String seriesId, String paths);
    void showSeriesImageWithPath(String imageUuid, String seriesUuid, String seriesArea, String seriesId, String imagePath);
}
