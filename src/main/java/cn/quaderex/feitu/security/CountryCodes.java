/*
 * Maps three-digit numeric country codes to Chinese display names, building the table on the first
 * lookup.
 */
package cn.quaderex.feitu.security;

import java.util.HashMap;

public class CountryCodes {
    /**
     * Stays null until getCountryName first runs.
     */
    public static HashMap<String, String> countryNames;

    private static void initCountryNames() {
        if (countryNames == null) {
            countryNames = new HashMap<String, String>();
            countryNames.put("156", "中国");
            countryNames.put("410", "韩国");
            countryNames.put("840", "美国");
            countryNames.put("000", "其他");
            countryNames.put("826", "英国");
        }
    }

    /**
     * An unlisted code such as "250" returns null, not the "000" entry.
     */
    public static String getCountryName(String countryCode) {
        initCountryNames();
        return countryNames.get(countryCode);
    }
}
