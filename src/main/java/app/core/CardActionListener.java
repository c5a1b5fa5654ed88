/*
 * Each case reaches the page's Callback through the card's host fragment: type 0 sends action 100,
 * type 1 action 105, type 2 premium action 200 with "hurricane_tracker", and any other type
 * premium action 201 with "minute_forecast".
 */
package app.core;

import android.view.View;

/**
 * One listener for several cards; type decides how owner is cast and what opens.
 */
public final class CardActionListener implements View.OnClickListener {
    public final int type;
    public final BaseWeatherCard owner;

    public CardActionListener(BaseWeatherCard owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // type must match the owner's class or the cast throws ClassCastException; any type above
        // 2 expects a MinuteForecastCard.
        switch (type) {
            case 0: {
                BaseFragment.Callback listener = ((RadarCard) owner).host.listener;
                // Only this case tolerates a missing listener; the others throw
                // NullPointerException.
                if (listener != null) {
                    listener.onAction(100);
                }
                return;
            }
            case 1: {
                ((WeatherAlertCard) owner).host.listener.onAction(105);
                return;
            }
            case 2: {
                ((HurricaneCard) owner).host.listener.onPremiumAction(200, "hurricane_tracker");
                return;
            }
            default: {
                ((MinuteForecastCard) owner).host.listener.onPremiumAction(201, "minute_forecast");
                return;
            }
        }
    }
}
