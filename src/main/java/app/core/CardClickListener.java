/*
 * Only type 1 acts: it starts MinuteForecastActivity with the page's location index and current
 * condition id as extras, and any other type does nothing.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity;

/** The minute forecast card's button (type 1): opens the minute forecast of the page's location. */
public final class CardClickListener implements View.OnClickListener {
    private final MinuteForecastCard card;
    private final int type;

    public CardClickListener(MinuteForecastCard card, int type) {
        this.card = card;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // A null activity skips the start. currentCondition is not checked here; createRenderData
        // builds data only when it is present.
        if (type == 1 && card.renderData.activity != null) {
            Intent intent = new Intent(card.renderData.activity, MinuteForecastActivity.class);
            intent.putExtra("locationIndex", card.renderData.locationIndex);
            intent.putExtra("conditionId", card.renderData.currentCondition.conditionId);
            card.renderData.activity.startActivity(intent);
        }
    }
}
