/*
 * Shows the saved air quality of the card's location as text. When the layout carries a try button
 * instead, that button asks the host for premium action 200 with the feature "air_quality".
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/** Air quality index of the location (premium). */
public class AirQualityCard extends TextCard {
    public AirQualityCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    CharSequence text() {
        LocationRecord l = LocationRepository.getInstance(renderData.activity).getLocation(renderData.locationIndex);
        if (l == null || l.airQualityData == null) {
            return null;
        }
        // With data the text reads, for example, "AQI 42 Good", built from aqi and category.
        return "AQI " + l.airQualityData.aqi + " " + l.airQualityData.category;
    }

    @Override
    int textViewId() {
        return R.id.aq_text;
    }

    @Override
    public void render() {
        View tryButton = find(R.id.aq_btnTry);
        if (tryButton != null) {
            tryButton.setOnClickListener(v -> {
                if (host != null && host.listener != null) {
                    host.listener.onPremiumAction(200, "air_quality");
                }
            });
            // The try button takes the place of the reading, so super.render, which fills in the
            // text, is skipped.
            return;
        }
        super.render();
    }
}
