/*
 * Classifies the device's active network as none, mobile or Wi-Fi, returned as 0, 1 or 2.
 */
package cn.quaderex.feitu.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    /**
     * Get the current network type of current device:
     * 0 - no network
     * 1 - mobile network
     * 2 - wifi network
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //注意：这里需要做兼容处理，如果为空的话返回0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (manager == null) {
                return 0;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (capabilities == null) {
                return 0;
            }
            // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular transports
            // counts as 2; other transports, such as Ethernet or Bluetooth, give 0.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                //wifi
                return 2;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                //数据网络；
                return 1;
            } else {
                return 0;
            }
        } else {
            if (manager == null) {
                return 0;
            }
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return 0;
            }
            // Types other than TYPE_WIFI and TYPE_MOBILE, for example TYPE_ETHERNET, also map to
            // 0.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
