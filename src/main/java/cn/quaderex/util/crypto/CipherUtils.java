package cn.quaderex.util.crypto;

import cn.quaderex.util.AesCipher;

/**
 * AES of a text under a key, as upper-case hex (AesCipher).
 */
public class CipherUtils {

    public static String encrypt(String key, String plain) throws Exception {
        return AesCipher.encryptStringToHex(key, plain);
    }

    public static String decrypt(String key, String cipher) throws Exception {
        return AesCipher.decryptHexToString(key, cipher);
    }
}
