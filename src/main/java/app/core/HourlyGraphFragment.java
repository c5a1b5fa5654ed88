/*
 * Shows the graph layout and fills it with a GraphCard in hourly mode, capped at 24 points.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/**
 * The hourly graphs page: temperature and precipitation chance by hour.
 */
public class HourlyGraphFragment extends BaseFragment {
    @Override
    protected void renderCards(CardRenderData data, View root) {
        showCard(root, R.layout.wcvi_graph);
        new GraphCard(data, root, true).render();
    }
}
