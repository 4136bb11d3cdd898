package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

/**
 * setQrCodeStatus identifies the record by String id. saveQrCodeRecord takes the whole entity.
 */
public interface QrCodeRecordView {
    void setQrCodeStatus(String id, int status);

    void saveQrCodeRecord(QrCodeEntity qo, String patientId, String hospitalCode, String remakeName, String patientName);
}
