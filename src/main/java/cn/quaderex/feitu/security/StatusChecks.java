/*
 * Boxed Boolean checks on an integer status: exactly 11, exactly 6, or 6 and above.
 */
package cn.quaderex.feitu.security;

public class StatusChecks {
    public static Boolean isStatusEleven(int status) {
        if (status == 11)
            return true;
        return false;
    }

    /**
     * True for 6, 11 and any higher value.
     */
    public static Boolean isStatusAtLeastSix(int status) {
        if (status >= 6) {
            return true;
        }
        return false;
    }

    public static Boolean isStatusSix(int status) {
        if (status == 6) {
            return true;
        }
        return false;
    }
}
