package cn.quaderex.okhttp.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import g.b0;
import g.d0;

import j.e_2;
import j.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * <p/>
 * Gson转换器
 */
public class GsonConverterFactory extends e_2.a_2 {

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Rejects a null Gson at creation, so converters never hold one.
     */
    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public e_2<d0, ?> a(Type type,
                        Annotation[] annotations,
                        m retrofit) {
        // The adapter is looked up per call from the declared response type.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public e_2<?, b0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
