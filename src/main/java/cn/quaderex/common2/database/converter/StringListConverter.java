/*
 * Stores a list of strings as a JSON array column. A null or empty column reads back as null,
 * malformed JSON reads back as an empty list, and a null list is written as null.
 */
package cn.quaderex.common2.database.converter;

import android.text.TextUtils;

import cn.quaderex.common2.util.GsonUtils;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringListConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        return TextUtils.isEmpty(databaseValue) ? null : GsonUtils.fromJsonToList(databaseValue, String.class);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
