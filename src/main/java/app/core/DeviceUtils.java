/*
 * Answers premium, ad-free and ad questions from PurchaseState plus a saved premium flag, and
 * answers screen and network questions from the device. init keeps an application context, which
 * the saved flag and the network check both need. Before the first init or checkFloatingAdsAllowed
 * call, both of them read as false.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/** Entitlement and ad gates. */
public final class DeviceUtils {
    private static final int MIN_FLOATING_AD_HEIGHT_DP = 480;

    public static boolean floatingAdsAllowed;

    private static Context appContext;

    private DeviceUtils() {
    }

    static void init(Context context) {
        if (context != null) {
            // Prefers the application context, so the static field holds no Activity.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isSubscribed() {
        return PurchaseState.getInstance().isSubscribed();
    }

    public static boolean isAdFreePurchased() {
        return PurchaseState.getInstance().isAdFree();
    }

    public static boolean isPremium() {
        PurchaseState state = PurchaseState.getInstance();
        return state.isSubscribed() || state.isPremium()
                || (appContext != null && AppPreferences.getInstance().getBoolean(appContext, "save_premium", false));
    }

    public static boolean isFreeUser() {
        return !isPremium() && !isAdFreePurchased();
    }

    public static boolean isAdsEnabled() {
        return isFreeUser();
    }

    public static boolean checkFloatingAdsAllowed(Activity activity) {
        init(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Height in dp is pixels divided by density. For example, 1920 px at density 3 is 640 dp,
        // so floating ads are allowed; 1280 px at density 3 is about 427 dp, so they are not.
        return metrics.heightPixels / metrics.density >= MIN_FLOATING_AD_HEIGHT_DP;
    }

    public static boolean isTablet() {
        // Reads the system resources, so no app context is needed; a smallest width of 600 dp or
        // more counts as a tablet.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isNetworkAvailable() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
