/*
 * Formats numbers with the pattern "##0.00": at least one integer digit and exactly two decimals,
 * so 3.456 gives "3.46" and 0.5 gives "0.50".
 */
package cn.quaderex.common2.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    public static String formatFloat(float value) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(value);
    }

    public static String formatDouble(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(value);
    }

    /**
     * Null, empty or non-numeric text formats as "0.00" because the caught parse error leaves the
     * 0.0 default.
     */
    public static String formatString(String value) {
        double valueDouble = 0.0;
        if (!TextUtils.isEmpty(value)) {
            try {
                valueDouble = Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(valueDouble);
    }
}
