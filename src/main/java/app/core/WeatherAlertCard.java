/*
 * Looks up the saved location at the card's index and shows its alert title. A tap is handled by
 * CardActionListener kind 1.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

/** The severe weather alert of the location, when there is one; a tap shows it in full. */
public class WeatherAlertCard extends BaseWeatherCard {
    public WeatherAlertCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    public void render() {
        View card = find(R.id.wa_layout);
        if (card == null) {
            return;
        }
        LocationRecord l = LocationRepository.getInstance(renderData.activity).getLocation(renderData.locationIndex);
        // No location, no alert data or an empty title hide the whole card and leave its click
        // listener unset.
        if (l == null || l.alertData == null || l.alertData.title.isEmpty()) {
            card.setVisibility(View.GONE);
            return;
        }
        ((TextView) find(R.id.wa_title)).setText(l.alertData.title);
        card.setOnClickListener(new CardActionListener(this, 1));
    }
}
