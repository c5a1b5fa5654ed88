/*
 * Draws the current conditions page through a WeatherCardsRenderer, then starts its radar load and
 * sun orbit animation. When the view goes away, it frees the cards and the native ad layouts.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/**
 * The current conditions page: every card of the page settings, drawn by WeatherCardsRenderer.
 */
public class CurrentForecastFragment extends BaseFragment {
    WeatherCardsRenderer renderer;

    @Override
    protected void renderCards(CardRenderData data, View root) {
        // Each render makes a fresh renderer, and the field keeps it for onDestroyView.
        renderer = new WeatherCardsRenderer();
        renderer.render(data, root);
        renderer.runRadarLoadOnUi();
        renderer.animateSunOrbit();
    }

    @Override
    public void onDestroyView() {
        // The renderer is null when the view is destroyed before any render has run.
        if (renderer != null) {
            renderer.releaseCards();
            renderer.clearNativeAdLayouts();
        }
        super.onDestroyView();
    }
}
