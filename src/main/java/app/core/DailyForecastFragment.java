/*
 * Shows the daily list layout, fills it with a DailyForecastCard and, when a listener is set,
 * tells it that a future forecast was shown.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/**
 * The daily forecast page.
 */
public class DailyForecastFragment extends BaseFragment {
    @Override
    protected void renderCards(CardRenderData data, View root) {
        showCard(root, R.layout.wcvi_daily_forecast_list);
        new DailyForecastCard(data, root).render();
        if (listener != null) {
            listener.onFutureForecastShown();
        }
    }
}
