/*
 * Wires the storm card's upsell button, when the layout has one, to a card action listener that
 * carries action code 2.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/** Tropical storms near the location (premium); the upsell layout opens the premium screen. */
public class HurricaneCard extends BaseWeatherCard {
    public HurricaneCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    public void render() {
        // The button is looked up on every render, and when the layout lacks it nothing is wired.
        View button = find(R.id.ht_btnTry);
        if (button != null) {
            button.setOnClickListener(new CardActionListener(this, 2));
        }
    }
}
