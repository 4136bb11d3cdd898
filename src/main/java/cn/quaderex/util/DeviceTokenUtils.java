/*
 * Provides one device token per installation: it is loaded lazily from preferences, or generated
 * from a random UUID and saved when none is stored.
 */
package cn.quaderex.util;

import android.text.TextUtils;

import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.util.crypto.CryptoKeys;

import java.util.UUID;

public final class DeviceTokenUtils {

    private static volatile String deviceToken;

    public static String getDeviceToken() {
        // Double-checked locking on a volatile field lets concurrent first callers share a single
        // token; reading preferences before generating a new one keeps the token stable across app
        // restarts.
        if (TextUtils.isEmpty(deviceToken)) {
            synchronized (DeviceTokenUtils.class) {
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = PrefsHelper.getString(CryptoKeys.NameHasher.encode("DeviceInfo"), "deviceToken", null);
                }
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = CryptoKeys.NameHasher.encode(UUID.randomUUID().toString());
                    PrefsHelper.putString(CryptoKeys.NameHasher.encode("DeviceInfo"), "deviceToken", deviceToken);
                }
            }
        }
        return deviceToken;
    }

}
