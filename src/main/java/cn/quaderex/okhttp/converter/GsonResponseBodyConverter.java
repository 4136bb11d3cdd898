package cn.quaderex.okhttp.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import g.d0;

import j.e_2;

/**
 * <p/>
 * Gson转换器
 */
public class GsonResponseBodyConverter<T> implements e_2<d0, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Any read failure returns null instead of throwing. The body is closed in every case by the
     * finally block.
     */
    @Override
    public T convert(d0 value) {
        JsonReader jsonReader = gson.newJsonReader(value.g());
        T result = null;
        try {
            result = adapter.read(jsonReader);
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            value.close();
        }

        return result;
    }
}
