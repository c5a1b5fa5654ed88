/*
 * A Runnable that loads the forecast screen's banner into the layout it was built with, so it can
 * be posted to a handler to refresh the banner later.
 */
package app.core;

import android.widget.RelativeLayout;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** Loads the forecast screen's banner into its container again. */
public final class BannerRefreshRunnable implements Runnable {
    private final WeatherForecastActivity activity;
    private final RelativeLayout adLayout;
    private final int source;

    public BannerRefreshRunnable(WeatherForecastActivity activity, RelativeLayout adLayout, int source) {
        this.activity = activity;
        this.adLayout = adLayout;
        this.source = source;
    }

    @Override
    public void run() {
        // A finishing activity or ads turned off make the run do nothing, so a late post never
        // loads into a closing screen.
        if (!activity.isFinishing() && DeviceUtils.isAdsEnabled()) {
            WeatherForecastActivity.loadBannerAd(activity, adLayout);
        }
    }
}
