/*
 * Lenient Gson deserializers for boxed numbers, Boolean and String. The numeric adapters share
 * isBlank, and any NumberFormatException turns into zero, so a bad field never aborts the whole
 * reply.
 */
package cn.quaderex.okhttp;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

/**
 * 包装类型的宽松解析：空串或 "null" 按 0 / false 处理，数字解析失败也按 0；字符串字段遇到对象或数组时取其 JSON 文本
 */
public final class PrimitiveAdapters {

    /**
     * For a string primitive, getAsBoolean is Boolean.parseBoolean, so any text but "true" (any
     * case) gives false; the number 1 also gives false.
     */
    public static final JsonDeserializer<Boolean> booleanAdapter = (json, type, context) ->
            isBlank(json) ? Boolean.FALSE : Boolean.valueOf(json.getAsBoolean());

    /**
     * A quoted "2.5" makes getAsInt throw and becomes 0, whereas the JSON number 2.5 is truncated
     * to 2.
     */
    public static final JsonDeserializer<Integer> integerAdapter = (json, type, context) -> {
        try {
            return isBlank(json) ? 0 : json.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    };

    public static final JsonDeserializer<Double> doubleAdapter = (json, type, context) -> {
        try {
            return isBlank(json) ? 0d : json.getAsDouble();
        } catch (NumberFormatException e) {
            return 0d;
        }
    };

    public static final JsonDeserializer<Float> floatAdapter = (json, type, context) -> {
        try {
            return isBlank(json) ? 0f : json.getAsFloat();
        } catch (NumberFormatException e) {
            return 0f;
        }
    };

    public static final JsonDeserializer<Long> longAdapter = (json, type, context) -> {
        try {
            return isBlank(json) ? 0L : json.getAsLong();
        } catch (NumberFormatException e) {
            return 0L;
        }
    };

    /**
     * Objects and arrays come back as their JSON text, e.g. {"a":1} gives the string {"a":1}.
     */
    public static final JsonDeserializer<String> stringAdapter = (json, type, context) ->
            json.isJsonPrimitive() ? json.getAsString() : json.toString();

    /**
     * Objects, arrays and JSON null all count as blank, so the numeric adapters return zero for
     * them instead of throwing.
     */
    private static boolean isBlank(JsonElement json) {
        if (!json.isJsonPrimitive()) {
            return true;
        }
        String text = json.getAsString();
        return text.length() == 0 || "null".equals(text);
    }
}
