/*
 * Wraps one lazily created Gson for converting between objects and JSON, reading into a class, a
 * reflected Type, a List of a given element class or a raw Map. The …With variants take a caller's
 * Gson, and the short-named methods pass the shared one. It also reflects an object's non-null
 * fields into a map, writes a map to JSON through org.json, and joins strings with commas.
 */
package cn.quaderex.common2.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    private static Gson gson;

    /**
     * Re-checks under the class lock so that creation happens in a single synchronized block.
     */
    private static Gson getGson() {
        if (gson == null) {
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }


    public static <T> T fromJson2(String json, Class<T> classOfT) {
        return fromJsonWith(GsonUtils.getGson(), json, classOfT);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson2(json, classOfT);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJsonType(json, type);
    }

    /**
     * Null JSON and any parse exception both give null, so callers cannot tell malformed input
     * from missing input.
     */
    public static <T> T fromJsonWith(Gson gson, String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * A null object gives null rather than Gson's "null" text.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        return toJsonWith(getGson(), object);
    }


    /**
     * Parse errors are not caught here, unlike fromJson2.
     */
    public static <T> T fromJsonType(String json, Type type) {
        return getGson().fromJson(json, type);
    }


    /**
     * Reads into a raw Map, so Gson chooses the value types itself, for example numbers as Double.
     * Empty input or a parse error gives null.
     */
    public static <K, V> Map<K, V> fromJsonToMap(String jsonStr, Class<K> keyType,
                                                 Class<V> valueType) {
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            Type type = new TypeToken<Map>() {
            }.getType();
            return getGson().fromJson(jsonStr, type);
        } catch (Exception e) {

        }
        return null;
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> classOfT) {
        return fromJsonToListWith(getGson(), json, classOfT);
    }

    public static <T> List<T> jsonToList(String json, Class<T> classOfT) {
        return fromJsonToList(json, classOfT);
    }

    /**
     * Null input or a parse error gives a new empty ArrayList instead of null.
     * ParameterizedListType lets Gson see List of classOfT.
     */
    public static <T> List<T> fromJsonToListWith(Gson gson, String json, Class<T> classOfT) {
        try {
            if (json == null) {
                return new ArrayList<T>();
            }
            return gson.fromJson(json, new ParameterizedListType(classOfT));
        } catch (Exception e) {

        }
        return new ArrayList<T>();
    }

    // Collects non-null field values of the object and its superclasses, keyed by their serialized names
    public static Map<String, Object> toFieldMap(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The object must be non-null, or getClass throws.
        Class<?> fieldClass = object.getClass();
        if (fieldClass.isInterface()) {
            return map;
        }
        // Walks up the superclass chain until Object, so inherited fields are included. Static
        // fields are read too, so the constant names below are skipped.
        while (true) {
            if (Object.class == fieldClass) {
                break;
            }
            for (Field field : fieldClass.getDeclaredFields()) {
                field.setAccessible(true);

                // A field with alternates is stored once under each name, so one value can appear
                // under several keys.
                List<String> serializedNames = getSerializedNames(field);
                for (int i = 0, size = serializedNames.size(); i < size; ++i) {
                    String name = serializedNames.get(i);
                    if ("KEY".equals(name)) {
                        continue;
                    }
                    if ("COLUMN_FLAG".equals(name)) {
                        continue;
                    }
                    if ("serialVersionUID".equals(name)) {
                        continue;
                    }
                    if ("CREATOR".equals(name)) {
                        continue;
                    }
                    try {
                        Object value = field.get(object);
                        if (value != null) {

                            map.put(name, value);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            Type genericSuperClass = fieldClass.getGenericSuperclass();
            // Reduces a generic superclass to its raw class for the next pass.
            Class<?> rawType = TypeToken.get(genericSuperClass).getRawType();
            fieldClass = rawType;
        }
        return map;
    }

    private static List<String> getSerializedNames(Field field) {
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation == null) {
            return Collections.singletonList(field.getName());
        }

        String name = annotation.value();
        String[] alternate = annotation.alternate();
        if (alternate.length == 0) {
            return Collections.singletonList(name);
        }

        List<String> names = new ArrayList<>(alternate.length + 1);
        names.add(name);
        for (String s : alternate) {
            names.add(s);
        }
        return names;
    }

    public static String toJsonWith(Gson gson, Object object) {
        return gson.toJson(object);
    }


    // Nested "data" maps are written as a JSON object
    public static String mapToJsonString(Map<String, Object> value) {
        try {
            JSONObject jsonObj = new JSONObject();
            Set<Map.Entry<String, Object>> set = value.entrySet();

            for (Map.Entry<String, Object> entry : set) {
                // The "data" value must be a Map<String, Object>, or the cast throws an uncaught
                // ClassCastException. Other values are put as they are, and a JSONException gives
                // null.
                if (entry.getKey().equals("data")) {
                    Map<String, Object> map = (Map<String, Object>) entry.getValue();
                    JSONObject jsonDataObj = new JSONObject();
                    Set<Map.Entry<String, Object>> s = map.entrySet();
                    for (Map.Entry<String, Object> entry1 : s) {
                        jsonDataObj.put(entry1.getKey(), entry1.getValue());
                    }
                    jsonObj.put(entry.getKey(), jsonDataObj);
                } else {
                    jsonObj.put(entry.getKey(), entry.getValue());
                }
            }

            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Describes List<typeArgument> with no owner type, for an element class known only at run
     * time.
     */
    private static class ParameterizedListType implements ParameterizedType {
        private final Type[] typeArguments;

        public ParameterizedListType(Class<?> typeArgument) {
            this.typeArguments = new Type[]{typeArgument};
        }

        @Override
        public Type[] getActualTypeArguments() {
            return typeArguments;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    /**
     * Null or empty input gives "". Otherwise each element gets a comma and the last comma is
     * removed, so [a, b] gives "a,b". A null element appears as "null".
     */
    public static String joinWithComma(List<String> list) {
        StringBuilder sb = new StringBuilder();

        if (list == null || list.size() == 0) {
            return sb.toString();
        }

        for (String s : list) {
            sb.append(s).append(",");
        }
        int length = sb.length();
        if (length > 0) {
            sb.deleteCharAt(length - 1);
        }
        return sb.toString();
    }
}
