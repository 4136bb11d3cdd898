package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;

/**
 * editQrCodeField names the field by String, so a misspelled name still compiles.
 */
public interface QrCodeEditView {
    void editQrCodeField(String field, String value);

    void saveQrCodeEdit(QrCodeEntity qrCode, String patientName, String remakeName, String sex, String diseaseId, String hospitalCode);
}
