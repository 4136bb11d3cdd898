package cn.quaderex.util.crypto;

import cn.quaderex.feitu.security.Md5Utils;

/**
 * The derived names and keys of the encrypted preferences.
 */
public class CryptoKeys {

    /**
     * Turns the device token into a 16-character AES key.
     */
    public static class TokenEncoder {
        public static String encode(String token) {
            return Md5Utils.md5Hex(token).substring(0, 16);
        }
    }

    /**
     * Hides a preference name or key behind its MD5 hex.
     */
    public static class NameHasher {
        public static String encode(String name) {
            return Md5Utils.md5Hex(name);
        }
    }
}
