package cn.quaderex.util;

import java.util.List;

public class StringUtils {

    /**
     * Null and "" count as empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * True when the value is null or its text is empty.
     */
    public static boolean check(Object value) {
        return value == null || isEmpty(value.toString());
    }

    public static String join(String separator, List<String> values) {
        StringBuilder builder = new StringBuilder();
        if (values == null) {
            return "";
        }
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values.get(i));
        }
        return builder.toString();
    }
}
