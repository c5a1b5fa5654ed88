/*
 * Holds the forecast activity and, when onLoad is called with a container, hands both to
 * WeatherForecastActivity.loadBannerAd, which fills that container.
 */
package app.core;

import android.view.ViewGroup;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** Loads the forecast screen's banner into the container UnitSettings.loadBannerAd hands it. */
public final class BannerLoadCallback {
    private final int bannerType;
    private final int attempt;
    private final WeatherForecastActivity activity;

    public BannerLoadCallback(int bannerType, int attempt, WeatherForecastActivity activity) {
        this.bannerType = bannerType;
        this.attempt = attempt;
        this.activity = activity;
    }

    /**
     * The container comes from the caller each time, so one callback can load into whichever view
     * it is given.
     */
    public void onLoad(ViewGroup container) {
        WeatherForecastActivity.loadBannerAd(activity, container);
    }
}
