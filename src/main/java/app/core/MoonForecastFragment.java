/*
 * Fills the moon page with two cards, moon then sun, and renders each one right after showCard for
 * its layout.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/**
 * The moon page.
 */
public class MoonForecastFragment extends BaseFragment {
    @Override
    protected void renderCards(CardRenderData data, View root) {
        showCard(root, R.layout.wcvi_moon);
        new MoonCard(data, root).render();
        showCard(root, R.layout.wcvi_sun);
        new SunCard(data, root).render();
    }
}
