package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

/**
 * Resolves the download URL of a film page, and downloads a file by its path.
 */
public interface QrCodeEditView {
    void downloadFile(String path, String fileName);

    void loadDownloadUrl(QrCodeEntity qrCode, String hospitalCode, String studyUuid, String seriesUuid, String instanceUuid, String rawKey);
}
