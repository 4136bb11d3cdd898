package cn.quaderex.util;

import java.util.regex.Pattern;

/**
 * Input rules of the account screens: e-mail address, mainland mobile number and password.
 * A password has 8 to 20 characters with an upper-case letter and a digit or a symbol.
 */
public class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isStrongPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 20
                && hasUpperCase(password) && (hasDigit(password) || hasSymbol(password));
    }

    public static boolean isValidPassword(String password) {
        return isStrongPassword(password);
    }

    public static boolean matchesPasswordRules(String password) {
        return isStrongPassword(password);
    }

    public static boolean hasDigit(String s) {
        return s != null && s.matches(".*\\d.*");
    }

    public static boolean hasLetter(String s) {
        return s != null && s.matches(".*[A-Za-z].*");
    }

    public static boolean hasUpperCase(String s) {
        return s != null && s.matches(".*[A-Z].*");
    }

    /**
     * Any printable ASCII character that is neither a letter, a digit nor a space.
     */
    public static boolean hasSymbol(String s) {
        return s != null && s.matches(".*[\\x21-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7E].*");
    }
}
