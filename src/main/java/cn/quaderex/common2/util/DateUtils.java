/*
 * Formats, parses and compares dates as strings with a new SimpleDateFormat in the default locale
 * on each call, and computes instants relative to the current time. Parsing returns null on empty
 * or unparseable input, and the comparisons give false whenever a parse yields null.
 * toDateTimeStart and toDateTimeEnd pad a dash- or slash-separated date into a compact yyyyMMdd
 * prefix and append a time plus seconds.
 */
package cn.quaderex.common2.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format2(Date date, String pattern) {
        if (date == null) return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String format(Date date, String pattern) {
        return format2(date, pattern);
    }

    public static String getDateString(String pattern) {
        return formatNow(pattern);
    }

    public static Date oneHourLater() {
        return new Date(System.currentTimeMillis() + 1000 * 60 * 60);
    }

    /**
     * Gives null for null or empty input and on a ParseException. SimpleDateFormat is lenient by
     * default, so month 13 rolls into the next year instead of failing.
     */
    public static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date threeHoursLater() {
        return new Date(System.currentTimeMillis() + 1000 * 3 * 60 * 60);
    }

    /**
     * The L makes the product long. 3*365 days at 86,400,000 ms each is 94,608,000,000, which is
     * beyond the int range. Leap days are ignored.
     */
    public static long threeYearsAgoMillis() {
        return System.currentTimeMillis() - 3 * 365 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Splits on '-' and falls back to '/' when there is no dash. Any part count other than three
     * leaves all zeros. A non-numeric part stops filling, so the slots from that part on stay 0.
     * Null input throws.
     */
    public static int[] parseYmd(String date) {
        int[] ymd = new int[3];
        String[] dateOrders = date.split("-");
        if (dateOrders.length == 1) {
            dateOrders = date.split("/");
        }
        if (dateOrders.length == 3) {
            try {
                ymd[0] = Integer.valueOf(dateOrders[0]);
                ymd[1] = Integer.valueOf(dateOrders[1]);
                ymd[2] = Integer.valueOf(dateOrders[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ymd;
    }

    public static String formatNow(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }


    public static long twoDaysAgoMillis() {
        return System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L;
    }

    public static long sixDaysAgoMillis() {
        return System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L;
    }

    public static String threeYearsAgoString(String pattern) {
        return format2(new Date(threeYearsAgoMillis()), pattern);
    }

    /**
     * Equal instants give false, and so does any string that fails to parse.
     */
    public static boolean isFirstDateAfter(String firstDate, String secondDate, String pattern) {
        Date date1 = parse(firstDate, pattern);
        Date date2 = parse(secondDate, pattern);
        if (date1 != null && date2 != null) {
            return date1.getTime() > date2.getTime();
        }
        return false;
    }

    // Builds "yyyyMMdd" + time + seconds, padding month and day to two digits
    public static String toDateTimeEnd(String date, String timeEnd) {
        // The date needs at least three parts, or the index access throws. A one-digit month "5"
        // becomes "05". An empty timeEnd appends "235959", and a time such as "1830" gets "59"
        // appended for the last second of that minute.
        String[] dateSplit = date.split("-");
        if (dateSplit.length == 1) {
            dateSplit = date.split("/");
        }
        if (dateSplit[1].length() == 1) {
            dateSplit[1] = "0" + dateSplit[1];
        }
        if (dateSplit[2].length() == 1) {
            dateSplit[2] = "0" + dateSplit[2];
        }
        if (TextUtils.isEmpty(timeEnd)) {
            return dateSplit[0] + dateSplit[1] + dateSplit[2] + "235959";
        }
        return dateSplit[0] + dateSplit[1] + dateSplit[2] + timeEnd + "59";
    }

    /**
     * Expects yyyy/MM/dd dates and HHmm times. The start is taken at second 00 and the end at
     * second 59, so an identical date and minute give false. An unparseable date becomes "" via
     * format2, the rebuilt string then fails to parse, and the result is false.
     */
    public static boolean isStartAfterEnd(String startDate, String timeStart, String endDate, String timeEnd) {
        Date sDate = parse(startDate, "yyyy/MM/dd");
        Date eDate = parse(endDate, "yyyy/MM/dd");
        String sDate2 = format2(sDate, "yyyyMMdd");
        String eDate2 = format2(eDate, "yyyyMMdd");
        String start = sDate2 + timeStart + "00";
        String end = eDate2 + timeEnd + "59";
        Date startDate2 = parse(start, "yyyyMMddHHmmss");
        Date endDate2 = parse(end, "yyyyMMddHHmmss");
        if (startDate2 != null && endDate2 != null) {
            return startDate2.getTime() > endDate2.getTime();
        }
        return false;
    }

    /**
     * Start-of-range counterpart of toDateTimeEnd. An empty timeStart appends "000000", otherwise
     * the time gets "00" seconds. The same three-part precondition applies.
     */
    public static String toDateTimeStart(String date, String timeStart) {
        String[] dateSplit = date.split("-");
        if (dateSplit.length == 1) {
            dateSplit = date.split("/");
        }
        if (dateSplit[1].length() == 1) {
            dateSplit[1] = "0" + dateSplit[1];
        }
        if (dateSplit[2].length() == 1) {
            dateSplit[2] = "0" + dateSplit[2];
        }
        if (TextUtils.isEmpty(timeStart)) {
            return dateSplit[0] + dateSplit[1] + dateSplit[2] + "000000";
        }
        return dateSplit[0] + dateSplit[1] + dateSplit[2] + timeStart + "00";
    }
}
