package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

/**
 * bindQrCode and unbindQrCode share one signature, so swapping the calls still compiles.
 */
public interface QrCodeActionView {
    void clearQrCodes();

    void markQrCode(QrCodeEntity qrCode, boolean isJump);

    void deleteQrCode(String id);

    void bindQrCode(QrCodeEntity qrCode, String id, boolean jump);

    void unbindQrCode(QrCodeEntity qrCode, String id, boolean jump);
}
