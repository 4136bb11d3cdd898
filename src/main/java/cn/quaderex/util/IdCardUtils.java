/*
 * Validates Chinese resident ID numbers using 17 positional weights and a mod-11 check-character
 * table. An 18-character number is checked by turning its first 17 digits into ints, forming the
 * weighted sum and comparing the derived check character with the last character, ignoring case. A
 * 15-digit number is first upgraded: its two-digit birth year is expanded and a computed check
 * character is appended. The result is then validated the same way.
 */
package cn.quaderex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Des:身份证号校验工具类
 */
public class IdCardUtils {
    // 加权因子
    private static int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 将15位的身份证号转成18位身份证号
     *
     * @param idCard 传入的15位身份证号
     * @return 18位身份证号
     */
    private static String upgradeIdCard(String idCard) {
        // Stays null unless the input is 15 numeric characters, so callers get null for anything
        // else.
        String idCard18_a = null; // 18位身份证 加校验码是数字
        //如果是15位身份证才执行升级
        if (idCard.length() == 15) {
            // 是数字，则转换为18位
            if (isNumeric(idCard)) {
                // 获取出生年月日
                String birthday = idCard.substring(6, 12);
                // 年、月、日
                Date birthdate = null;
                try {
                    // With pattern yy, the year is placed within 80 years before and 20 years
                    // after the current time, so "900101" parses as 1990.
                    birthdate = new SimpleDateFormat("yyMMdd").parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The four-digit year replaces the two digits at indexes 6 and 7, so the 15 digits
                // become 17: area code, year, month and day, then the three-digit sequence.
                Calendar cal = Calendar.getInstance();
                //设置生日
                cal.setTime(birthdate);
                //得到年份
                String birthYear = String.valueOf(cal.get(Calendar.YEAR));
                //组装18位身份证号码
                idCard18_a = idCard.substring(0, 6) + birthYear + idCard.substring(8);

                // 将字符数组转为整型数组
                char[] ai = idCard18_a.toCharArray();
                int[] intArr = null;
                if (ai != null) {
                    try {
                        intArr = parseDigits(ai);
                    } catch (Exception e) {
                        return null;
                    }
                    if (intArr == null) {
                        return null;
                    }
                }
                // 进行加权求和
                int cardValues = weightedSum(intArr);

                // 求取校检位
                String checkCode = checkCodeChar(cardValues);
                if (checkCode == null) {
                    return null;
                }

                //最终组装转换成功的18位身份证号码并返回
                idCard18_a = idCard18_a + checkCode;
            }
        }
        return idCard18_a;
    }

    /**
     * 数字验证
     *
     * @param val 需要验证的参数
     * @return 是否为非空纯数字
     */
    public static boolean isNumeric(String val) {
        // Requires at least one character, all ASCII digits; null and empty give false even though
        // the regex alone would accept an empty string.
        return val != null && !"".equals(val) && val.matches("^[0-9]*$");
    }

    /**
     * 验证18位身份证号码
     *
     * @param idCard 待验证的字符串
     * @return 是否有效标记
     */
    private static boolean isValidIdCard18(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        // Only the first 17 characters must be digits; the last may be a digit or x/X.
        String idCard17 = idCard.substring(0, 17); // 18位身份证 未加佼验码是数字
        String idCardValue = idCard.substring(17, 18); // 身份证的值
        // 是数字，则验证身份而证号码
        if (isNumeric(idCard17)) {
            // 将字符数组转为整型数组
            char[] ai = idCard17.toCharArray();
            int[] intArr = null;
            if (ai != null) {
                try {
                    intArr = parseDigits(ai);
                } catch (Exception e) {
                    return false;
                }
                if (intArr == null) {
                    return false;
                }
            }
            // 初始化 加权因子断言数组长度相等
            int cardValues = weightedSum(intArr);
            // 求取校检位
            String checkCode = checkCodeChar(cardValues);
            if (checkCode == null) {
                return false;
            }
            // 将得到值与真是校检位比较
            return idCardValue.equalsIgnoreCase(checkCode);
        } else {
            // 前17位含非数字字符
            return false;
        }
    }

    /**
     * 验证身份证号
     *
     * @param idCard 传入的15或18位身份证号，待校验的身份证号码
     * @return true为身份证有效
     */
    public static boolean isValidIdCard(String idCard) {
        // 如果是15位身份证，则先转换成18位身份，再进行校验
        if (idCard.length() == 15) {
            // idCard must be non-null. A non-numeric 15-character value becomes null here and then
            // fails the 18-character check, and lengths other than 15 and 18 are rejected there.
            idCard = upgradeIdCard(idCard);
        }
        // 根据18位身份证进行验证
        return isValidIdCard18(idCard);
    }

    /**
     * 是否为 8 到 18 位字母数字
     */
    public static boolean isAlphanumeric(String string) {
        // Accepts 8 to 18 ASCII letters or digits and nothing else; string must be non-null.
        return Pattern.matches("(^[0-9a-zA-Z]{8,18}$)", string);
    }

    /*
     * 加权求和
     * @param intArr 转为整型的身份证号
     * @return 根据公式求取的加权求和
     */
    private static int weightedSum(int[] intArr) {
        int sumValue = 0;
        // Returns 0 unless the array is exactly 17 long. With seventeen 1 digits, the sum is just
        // the weights added up: 100.
        if (weight.length == intArr.length) {
            // 进行加权求和
            for (int i = 0; i < intArr.length; i++) {
                // The inner loop adds only when j equals i, so each digit is multiplied by the
                // weight at its own index.
                for (int j = 0; j < weight.length; j++) {
                    if (i == j) {
                        sumValue = sumValue + intArr[i] * weight[j];
                    }
                }
            }
        } else {
            return 0;
        }
        return sumValue;
    }

    /**
     * 求校检位
     *
     * @return 校检位
     */
    private static String checkCodeChar(int sumValue) {
        // Maps the sum mod 11 to the check character: 100 % 11 is 1, which gives "0", so
        // "11111111111111111" followed by "0" passes. Remainder 2 gives a lowercase x, which the
        // case-insensitive comparison also matches against X.
        String value = null;
        // 取模获取校检位
        switch (sumValue % 11) {
            case 10:
                value = "2";
                break;
            case 9:
                value = "3";
                break;
            case 8:
                value = "4";
                break;
            case 7:
                value = "5";
                break;
            case 6:
                value = "6";
                break;
            case 5:
                value = "7";
                break;
            case 4:
                value = "8";
                break;
            case 3:
                value = "9";
                break;
            case 2:
                value = "x";
                break;
            case 1:
                value = "0";
                break;
            case 0:
                value = "1";
                break;
        }
        return value;
    }

    /**
     * 将字符转为数字
     *
     * @return 整型数组
     */
    private static int[] parseDigits(char[] ai) throws NumberFormatException {
        int idByte;
        int[] intArr = new int[ai.length];
        int j = 0;
        for (char c : ai) {
            // Each char is parsed on its own; a non-digit throws NumberFormatException, which the
            // callers catch and treat as invalid input.
            idByte = Integer.parseInt(String.valueOf(c));
            intArr[j++] = idByte;
        }
        return intArr;
    }
}
