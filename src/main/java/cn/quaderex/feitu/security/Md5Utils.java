/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lower-case hex characters.
 */
package cn.quaderex.feitu.security;

import java.security.MessageDigest;

public class Md5Utils {
    public static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes("UTF-8"));
            byte[] digest = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to "0a" to
                // keep two digits per byte.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    hexString.append("0").append(
                            Integer.toHexString(0xFF & digest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
