/*
 * Keeps the older code's connectivity calls working by passing three of them straight to
 * NetworkUtils and reading the connection type from the platform's active network.
 */
package com.zalrotra.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.NetworkUtils;

/** The older code's names for the connection checks of {@link NetworkUtils}. */
public final class ConnectionUtils {
    private ConnectionUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /**
     * Answered by NetworkUtils.isNetworkAllowed, not by isConnected, so it follows that check's
     * rules.
     */
    public static boolean isOnline(Context context) {
        return NetworkUtils.isNetworkAllowed(context);
    }

    @SuppressWarnings("deprecation")
    public static int getConnectionType(Context context) {
        // The active network's type constant is returned only while that network is connected; no
        // active network, or one still connecting, gives -1.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
