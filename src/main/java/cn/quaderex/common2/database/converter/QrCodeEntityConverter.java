/*
 * Stores a QrCodeEntity property as a JSON text column and reads it back. A null or empty column
 * gives null, a parse failure gives null through fromJson2, and a null entity is written as null.
 */
package cn.quaderex.common2.database.converter;

import android.text.TextUtils;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;

import org.greenrobot.greendao.converter.PropertyConverter;

public class QrCodeEntityConverter implements PropertyConverter<QrCodeEntity, String> {
    @Override
    public QrCodeEntity convertToEntityProperty(String databaseValue) {
        return TextUtils.isEmpty(databaseValue) ? null : GsonUtils.fromJson2(databaseValue, QrCodeEntity.class);
    }

    @Override
    public String convertToDatabaseValue(QrCodeEntity entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
