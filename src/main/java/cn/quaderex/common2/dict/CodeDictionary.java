/*
 * Holds static lookup tables that map short codes to Chinese display labels for gender, marital
 * status, insurance type and visit type. It also holds a table that takes either a gender letter
 * or its label to the letter. The maps stay empty until initMaps runs, so before that the gender
 * lookups return their input unchanged.
 */
package cn.quaderex.common2.dict;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class CodeDictionary {


    public static final Map<String, String> genderLabels = new LinkedHashMap<>();
    public static final Map<String, String> genderCodes = new LinkedHashMap<>();
    public static final Map<String, String> maritalStatuses = new LinkedHashMap<>();
    public static final Map<String, String> insuranceTypes = new LinkedHashMap<>();
    public static final Map<String, String> visitTypes = new LinkedHashMap<>();

    /**
     * A repeat call re-puts the same keys, so the maps do not grow. Insertion order is kept for
     * iteration.
     */
    public static void initMaps() {
        genderLabels.put("M", "男"); genderLabels.put("F", "女"); genderLabels.put("O", "其他"); genderLabels.put("U", "未知");
        genderCodes.put("M", "M"); genderCodes.put("男", "M"); genderCodes.put("F", "F"); genderCodes.put("女", "F"); genderCodes.put("O", "O"); genderCodes.put("其他", "O"); genderCodes.put("U", "U"); genderCodes.put("未知", "U");
        maritalStatuses.put("10", "未婚"); maritalStatuses.put("20", "已婚"); maritalStatuses.put("30", "丧偶"); maritalStatuses.put("40", "离婚"); maritalStatuses.put("90", "未知");
        insuranceTypes.put("CZ", "城镇职工医保"); insuranceTypes.put("CX", "城乡居民医保"); insuranceTypes.put("NB", "农保"); insuranceTypes.put("ZF", "自费"); insuranceTypes.put("QT", "其他");
        visitTypes.put("0", "其他"); visitTypes.put("1", "门诊"); visitTypes.put("2", "住院"); visitTypes.put("3", "新生儿"); visitTypes.put("4", "体检"); visitTypes.put("5", "急诊"); visitTypes.put("6", "住院急诊");
    }


    /**
     * Upper-cases the input before the lookup, so "m" finds the "M" label. An unknown code such as
     * "X" is returned as given, and null or empty input gives "".
     */
    public static String toGenderLabelOrEmpty(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        String key = raw.toUpperCase();
        String mapped = genderLabels.get(key);
        return mapped != null ? mapped : raw;
    }

    /**
     * Same lookup as toGenderLabelOrEmpty, except that null or empty input is returned as is.
     */
    public static String toGenderLabel(String raw) {
        if (TextUtils.isEmpty(raw)) return raw;
        String key = raw.toUpperCase();
        String mapped = genderLabels.get(key);
        return mapped != null ? mapped : raw;
    }

    public static String getGenderName(String raw) {
        return toGenderLabel(raw);
    }

    public static String getGenderText(String raw) {
        return toGenderLabelOrEmpty(raw);
    }
}
