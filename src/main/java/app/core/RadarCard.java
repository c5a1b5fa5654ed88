package app.core;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/** The radar map card; a tap opens the radar (or map) screen. */
public class RadarCard extends BaseWeatherCard {
    public RadarCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    public static void setupMap(RadarCard card, View launchButton, GoogleMap map) {
        if (launchButton != null) {
            launchButton.setOnClickListener(new CardActionListener(card, 0));
        }
    }
}
