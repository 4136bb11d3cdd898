/*
 * Holds three mutable static strings that any class in the process can read or overwrite.
 */
package cn.quaderex.feitu.activity.real;

public class ActivityDefaults {
    public static String cachedName = "";
    public static String cachedId = "";
    public static String cachedCode = "";
}
