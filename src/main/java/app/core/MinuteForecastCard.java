/*
 * A card with no behaviour of its own; it only passes its data and root view up to
 * BaseWeatherCard.
 */
package app.core;

import android.view.View;

/** The minute-by-minute precipitation card; the renderer chooses its layout and buttons. */
public class MinuteForecastCard extends BaseWeatherCard {
    public MinuteForecastCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }
}
