package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

/**
 * Loads a series report, and the picture URL of a doctor's e-signature.
 */
public interface QrCodeRecordView {
    void loadSignatureUrl(String signatureKey, int type);

    void loadReport(QrCodeEntity qrCode, String seriesId, String seriesUuid, String hospitalCode, String reportType);
}
