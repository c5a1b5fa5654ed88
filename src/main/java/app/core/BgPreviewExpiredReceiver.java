/*
 * On the broadcast, ends the preview only when the user has no premium, a preview is on and its
 * stored time has passed. It then clears both preview settings and, if the current background is a
 * premium one, logs and resets it.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Ends a premium-background preview whose time is up: for a user without premium, the background goes back to the default. */
public class BgPreviewExpiredReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences prefs = AppPreferences.getInstance();
        // Compared with now as the moment the preview ends; the default 0 counts as already
        // passed.
        long end = prefs.getLong(context, "preview_premium_bg_start_millis", 0L);
        if (DeviceUtils.isPremium() || !prefs.getBoolean(context, "preview_premium_bg", false)
                || end > System.currentTimeMillis()) {
            return;
        }
        prefs.putBoolean(context, "preview_premium_bg", false);
        prefs.putLong(context, "preview_premium_bg_start_millis", 0L);
        if (WeatherBackgrounds.getCurrent(context).isPremium) {
            AppLog.log(context, "[wbg] premium background preview ended, resetting background");
            WeatherBackgrounds.reset(context);
        }
    }
}
