/*
 * Shows the graph layout and fills it with a GraphCard in daily mode, which also draws a line of
 * daily lows.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/**
 * The daily graphs page: highs, lows and precipitation chance by day.
 */
public class DailyGraphFragment extends BaseFragment {
    @Override
    protected void renderCards(CardRenderData data, View root) {
        showCard(root, R.layout.wcvi_graph);
        new GraphCard(data, root, false).render();
    }
}
