/*
 * Static helpers around the ad library. They build a banner for a named placement with a load
 * callback, build ad options tied to an activity, and report whether the app is a debuggable
 * build.
 */
package com.zalrotra.d3senseclockweather.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zalrotra.ads.AdBanner;

import net.elrilin.ads.share.AdOptions;
import net.elrilin.ads.share.config.AdConfigBuilder;

import java.lang.ref.WeakReference;

import app.core.LocationCallback;

/** Makes the banners of the older skin screens. */
public final class AdManager {
    private AdManager() {
    }

    public static AdBanner createAdBanner(Context context, String placementName, LocationCallback loadListener) {
        return new AdBanner(placementName, loadListener);
    }

    public static AdOptions getAdSettings(Activity activity) {
        // The activity is held weakly in the options, so they don't keep it alive.
        return new AdConfigBuilder(activity).setActivityRef(new WeakReference<>(activity)).build();
    }

    public static boolean isDebug(Context context) {
        // True when the installed app's manifest marks it debuggable, which is the case for debug
        // builds.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
