/*
 * Puts the wind forecast card layout into the page, then fills it through WindForecastCard with
 * the same render data.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/**
 * The wind page.
 */
public class WindForecastFragment extends BaseFragment {
    @Override
    protected void renderCards(CardRenderData data, View root) {
        showCard(root, R.layout.wcvi_wind_forecast);
        new WindForecastCard(data, root).render();
    }
}
