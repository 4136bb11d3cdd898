/*
 * Symmetric AES helpers that turn a text key into a 16-byte AES key and convert between raw bytes
 * and uppercase hexadecimal. Encryption pads or truncates the key to 16 characters, encrypts the
 * UTF-8 bytes of the text and hex-encodes the result. Decryption takes the same key step,
 * hex-decodes, decrypts and reads the bytes as UTF-8. Both directions use the default
 * transformation for "AES", so ciphertext must be decrypted with the same key string and the same
 * transformation.
 */
package cn.quaderex.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * 将16进制字符串解密为字符串
     */
    public static String decryptHexToString(String src, String pwd)
            throws Exception {
        // Here src is the key and pwd is the hex ciphertext; both must match what
        // encryptStringToHex was given and what it returned.
        byte[] keys = pad31Bit(src).getBytes();
        byte[] data = decryptBytes(keys, hexToBytes(pwd));
        return new String(data, "utf-8");
    }

    /**
     * 将字符串加密并转化为16进制字符串
     */
    public static String encryptStringToHex(String src, String pwd)
            throws Exception {
        byte[] keys = pad31Bit(src).getBytes();
        byte[] data = encryptBytes(keys, pwd.getBytes("utf-8"));
        return bytesToHex(data);
    }

    private static byte[] encryptBytes(byte[] keys, byte[] bytes)
            throws Exception {
        SecretKeySpec key = new SecretKeySpec(keys, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(bytes);
    }

    /**
     * Appends '0' until the key has at least 16 characters, then keeps the first 16: "abc" becomes
     * "abc0000000000000", and a 20-character key loses its last 4.
     */
    private static String pad31Bit(String savedStr) {
        String result = savedStr;
        int strLen = savedStr.length();
        if (strLen < 16) {
            while (strLen < 16) {
                StringBuffer sb = new StringBuffer();
                sb.append(result).append("0");
                result = sb.toString();
                strLen = result.length();
            }
        }
        return result.substring(0, 16);
    }

    /**
     * 解密
     *
     * @param keys      密钥
     * @param encrypted 加密串
     */
    private static byte[] decryptBytes(byte[] keys, byte[] encrypted)
            throws Exception {
        SecretKeySpec key = new SecretKeySpec(keys, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

    /**
     * Reads two hex digits per byte, so "ff" gives 255, which byteValue wraps to -1; a trailing
     * odd digit is ignored.
     */
    public static byte[] hexToBytes(String source) {
        byte[] sourceBytes = new byte[source.length() / 2];
        for (int i = 0; i < sourceBytes.length; i++) {
            sourceBytes[i] = Integer.valueOf(
                    source.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return sourceBytes;
    }

    public static String bytesToHex(byte[] bytes) {
        String HEX = "0123456789ABCDEF";
        if (bytes == null)
            return "";

        StringBuffer buffer = new StringBuffer(bytes.length * 2);

        // The shift sign-extends negative bytes, so the mask is needed: for -1 (0xFF), -1 >> 4 is
        // -1, and & 0x0f gives 15, i.e. 'F'.
        for (int i = 0; i < bytes.length; i++) {
            // look up high nibble char
            buffer.append(HEX.charAt((bytes[i] >> 4) & 0x0f));

            // look up low nibble char
            buffer.append(HEX.charAt(bytes[i] & 0x0f));
        }

        return buffer.toString();
    }
}
