/*
 * Turns a byte count into a short readable size with a unit from B up to PB. formatSize passes
 * flags 8 to formatParts, which returns the number and the unit separately in a FormattedSize, and
 * formatSize then joins them.
 */
package cn.quaderex.common2.util;

public class FileSizeUtils {


    public static String formatSize(long size) {
        FormattedSize parts = formatParts(size, 8);
        return new StringBuilder(parts.value).append(parts.unit).toString();
    }

    // Scales the size by 1024 while it exceeds 900 and picks the decimal places from the scaled value and flags
    private static FormattedSize formatParts(long size, int flags) {
        String sizeString;
        String suffix = "B";
        boolean isNegative = (size < 0);
        // The sign is dropped for scaling and restored before formatting, so -2048 gives
        // "-2.00KB", while 850 stays "850B".
        float result = isNegative ? -size : size;
        long mult = 1;
        if (result > 900) {
            suffix = "KB";
            mult = 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = "MB";
            mult *= 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = "GB";
            mult *= 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = "TB";
            mult *= 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = "PB";
            mult *= 1024;
            result = result / 1024;
        }
        String roundFormat;
        // With flags 8 the low bit is clear, so scaled values of 1 up to 100 get two decimals.
        // Plain bytes and values of 100 or more get none. For example, 1,500,000 / 1024 = 1464.8
        // is still above 900, and / 1024 again gives 1.43, so the result is "1.43MB".
        if (mult == 1 || result >= 100) {
            roundFormat = "%.0f";
        } else if (result < 1) {
            roundFormat = "%.2f";
        } else if (result < 10) {
            if ((flags & 1) != 0) {
                roundFormat = "%.1f";
            } else {
                roundFormat = "%.2f";
            }
        } else {
            if ((flags & 1) != 0) {
                roundFormat = "%.0f";
            } else {
                roundFormat = "%.2f";
            }
        }
        if (isNegative) {
            result = -result;
        }
        sizeString = String.format(roundFormat, result);
        return new FormattedSize(sizeString, suffix);
    }

    public static class FormattedSize {
        public final String value;
        public final String unit;

        public FormattedSize(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }
}
