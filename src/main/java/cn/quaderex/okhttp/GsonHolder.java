/*
 * Holds one shared Gson built once when the class loads. Boxed Boolean, Integer, Double, Float,
 * Long and String values go through the adapters in PrimitiveAdapters, and Date goes through
 * DateTimeTypeAdapter. Null fields are written out, and field names are used unchanged as JSON
 * keys.
 */
package cn.quaderex.okhttp;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public final class GsonHolder {

    /**
     * Gson instances are thread-safe, so every caller can use this one field at the same time.
     */
    public static final Gson gson = new GsonBuilder()
            //对Date、Boolean、Integer、Double、Float、Long、String类型的解析封装
            .registerTypeAdapter(Date.class, new DateTimeTypeAdapter())
            .registerTypeAdapter(Boolean.class, PrimitiveAdapters.booleanAdapter)
            .registerTypeAdapter(Integer.class, PrimitiveAdapters.integerAdapter)
            .registerTypeAdapter(Double.class, PrimitiveAdapters.doubleAdapter)
            .registerTypeAdapter(Float.class, PrimitiveAdapters.floatAdapter)
            .registerTypeAdapter(Long.class, PrimitiveAdapters.longAdapter)
            .registerTypeAdapter(String.class, PrimitiveAdapters.stringAdapter)
            //默认配置 null对象默认不转换成json字符串，配置如下，gson将输出null对象
            .serializeNulls()
            //字段名原样作为json的key
            .setFieldNamingStrategy(FieldNamingPolicy.IDENTITY)
            .create();
}
