package app.core;

import android.content.Context;

/** Premium promotions stay away from a first run that has not finished ("freshInstallation" still set). */
public final class PromoGate {
    private PromoGate() {
    }

    public static boolean isBlocked(Context context) {
        return AppPreferences.getInstance().getBoolean(context, "freshInstallation", true);
    }
}
