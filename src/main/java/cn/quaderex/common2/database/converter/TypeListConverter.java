/*
 * Stores a list of CheckBean.TypeListBean as a JSON array column. A null or empty column reads
 * back as null, but malformed JSON reads back as an empty list because fromJsonToListWith catches
 * the error. A null list is written as null.
 */
package cn.quaderex.common2.database.converter;

import android.text.TextUtils;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.model.CheckBean;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TypeListConverter implements PropertyConverter<List<CheckBean.TypeListBean>, String> {
    @Override
    public List<CheckBean.TypeListBean> convertToEntityProperty(String databaseValue) {
        return TextUtils.isEmpty(databaseValue) ? null : GsonUtils.fromJsonToList(databaseValue, CheckBean.TypeListBean.class);
    }

    @Override
    public String convertToDatabaseValue(List<CheckBean.TypeListBean> entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
