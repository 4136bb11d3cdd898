package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

/**
 * Loads the scan history, reports a scan's count, and looks up a scanned code's series. bindQrCode
 * and verifyQrCode share one signature, so swapping the calls still compiles.
 */
public interface QrCodeActionView {
    void loadQrHistory();

    void markQrCode(QrCodeEntity qrCode, boolean isJump);

    void reportQrCount(String hospitalCode);

    void bindQrCode(QrCodeEntity qrCode, String id, boolean jump);

    void verifyQrCode(QrCodeEntity qrCode, String verifyCode, boolean onlyBindCloudQr);
}
