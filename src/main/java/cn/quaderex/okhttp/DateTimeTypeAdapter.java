/*
 * Gson deserializer for Date fields with three outcomes: a Date, epoch milliseconds, or null in
 * place of an exception.
 */
package cn.quaderex.okhttp;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析：数字按毫秒，字符串按 yyyy-MM-dd HH:mm:ss，空串或无法解析时为 null
 */
public class DateTimeTypeAdapter implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // JSON null, objects and arrays are not primitives, so they all yield null.
        if (!json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // Only real JSON numbers take this path; a number sent as a quoted string goes to the
            // pattern below, fails to parse and gives null.
            return new Date(primitive.getAsLong());
        }
        try {
            // A new formatter on each call, since SimpleDateFormat keeps state while parsing.
            // parse(String) needs only a matching prefix, so text after the seconds is ignored,
            // while a boolean such as true fails and gives null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(primitive.getAsString());
        } catch (ParseException e) {
            return null;
        }
    }
}
