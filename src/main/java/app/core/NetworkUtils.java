/*
 * Reads the active network from ConnectivityManager. isNetworkAvailable checks only that it is
 * connected, while isNetworkAllowed also applies the user's Wi-Fi-only and roaming settings.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device is online, and whether the user lets the app use that connection. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAllowed(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return false;
        }
        // With Wi-Fi-only turned on (it defaults to off), only Wi-Fi and Ethernet pass, and mobile
        // data is refused.
        if (AppPreferences.getInstance().getBoolean(context, "update_only_on_wifi_available", false)
                && info.getType() != ConnectivityManager.TYPE_WIFI && info.getType() != ConnectivityManager.TYPE_ETHERNET) {
            return false;
        }
        // Roaming is allowed unless "update_if_roaming" is turned off, and it defaults to on. A
        // roaming mobile link with default settings therefore returns true.
        return !info.isRoaming() || AppPreferences.getInstance().getBoolean(context, "update_if_roaming", true);
    }
}
