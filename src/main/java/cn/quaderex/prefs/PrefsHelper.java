/*
 * Each call opens the named file through AppContextHolder's context in private mode, then either
 * reads one key or writes one key through an editor committed with apply, which returns before the
 * disk write. The generic get picks the typed getter from the runtime class of the default, so
 * that type must match what put stored; a default of any other type, or null, reads the raw stored
 * value.
 */
package cn.quaderex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.quaderex.common2.util.AppContextHolder;

/**
 * Static SharedPreferences access on the application context. A preference file is named by
 * the caller; the two-argument forms use the file "app_prefs". get/getValue read a value of the
 * default's type, put/putValue store a Boolean, Integer, Long, Float or String.
 */
public class PrefsHelper {
    public static final String KEY_SHOW_GUIDE = "app_config_show_guide";
    private static final String DEFAULT_FILE = "app_prefs";

    private static SharedPreferences prefs(String file) {
        return AppContextHolder.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getString(DEFAULT_FILE, key, defValue);
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_FILE, key, value);
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String file, String key, T defValue) {
        SharedPreferences sp = prefs(file);
        // A missing key returns the default as it is, even a null default.
        if (!sp.contains(key)) {
            return defValue;
        }
        Object value;
        if (defValue instanceof Boolean) {
            // If the stored type differs, e.g. an int stored under a key read with a Boolean
            // default, SharedPreferences throws ClassCastException.
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof String) {
            value = sp.getString(key, (String) defValue);
        } else {
            // Reached for a null default or one of another type, such as Double; the raw value is
            // returned whatever its type.
            value = sp.getAll().get(key);
        }
        // Unchecked cast: a raw value of another type than T only fails where the caller uses it.
        return (T) value;
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value deletes the key, so a later get returns the caller's default.
            editor.remove(key);
        } else {
            // Anything else, Double included, is stored as its toString text, so Double 1.5
            // becomes the string "1.5" and must be read back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static <T> T getValue(String file, String key, T defValue) {
        return get(file, key, defValue);
    }

    public static void putValue(String file, String key, Object value) {
        put(file, key, value);
    }
}
