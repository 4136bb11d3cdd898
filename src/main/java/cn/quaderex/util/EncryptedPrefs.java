/*
 * Wraps a private SharedPreferences file so that keys are stored hashed via NameHasher and values
 * are encrypted with a cipher key derived from the device token. Writes go through putEncrypted
 * and reads through getDecrypted, and both derive the same key. Stored values therefore stay
 * readable only while DeviceTokenUtils returns the same token.
 */
package cn.quaderex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.quaderex.util.crypto.CipherUtils;
import cn.quaderex.util.crypto.CryptoKeys;

/**
 * SharedPreference 安全加密工具类
 */
public final class EncryptedPrefs {

    private final SharedPreferences prefs;

    public static EncryptedPrefs create(Context context, String namespace) {
        return new EncryptedPrefs(context, namespace);
    }


    public EncryptedPrefs(Context context, String namespace) {
        Context app = context.getApplicationContext();
        prefs = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    private String getCipherKey() {
        return CryptoKeys.TokenEncoder.encode(DeviceTokenUtils.getDeviceToken());
    }

    /**
     * A missing entry is read as an empty string; an empty decryption result or any exception
     * returns defaultValue, so callers cannot tell an absent value from one that cannot be
     * decrypted.
     */
    private String getDecrypted(String key, String defaultValue) {
        try {
            String decrypted = CipherUtils.decrypt(getCipherKey(), prefs.getString(hashKey(key), ""));
            return TextUtils.isEmpty(decrypted) ? defaultValue : decrypted;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void putEncrypted(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Null and empty values are both stored as the encryption of an empty string, which
            // reads back as defValue.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            editor.putString(hashKey(key), CipherUtils.encrypt(getCipherKey(), value));
        } catch (Exception e) {
            // If encryption fails, the entry is overwritten with an empty string rather than left
            // at its old value.
            editor.putString(hashKey(key), "");
        }
        editor.apply();
    }


    /**
     * @param key 原始key
     * @return 混淆后的key
     */
    private String hashKey(String key) {
        return CryptoKeys.NameHasher.encode(key);
    }

    public void put(String key, String originValue) {
        putEncrypted(key, originValue);
    }
    public String get(String key, String defValue) {
        return getDecrypted(key, defValue);
    }

    /**
     * Removes every entry in this namespace, including entries that were not written through this
     * class.
     */
    public void clear2() {
        prefs.edit().clear().apply();
    }

}
