/*
 * Shows the hourly list layout and fills it with an HourlyForecastCard.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/**
 * The hourly forecast page.
 */
public class HourlyForecastFragment extends BaseFragment {
    @Override
    protected void renderCards(CardRenderData data, View root) {
        showCard(root, R.layout.wcvi_hourly_forecast);
        new HourlyForecastCard(data, root).render();
    }
}
