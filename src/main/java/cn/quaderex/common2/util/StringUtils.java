/*
 * Maps null to "" and returns any other string unchanged.
 */
package cn.quaderex.common2.util;

public class StringUtils {
    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
}
