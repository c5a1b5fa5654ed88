/*
 * Writes two times into the current conditions card: when the forecast was last updated, and the
 * device's time at the moment of rendering.
 */
package app.core;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

import java.util.Date;

/** The current conditions card: the time of the last update and the clock (the rest is filled by the renderer). */
public class CurrentConditionsCard extends BaseWeatherCard {
    public CurrentConditionsCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    public void render() {
        TextView lastUpdate = find(R.id.fccLastUpdate);
        TextView localTime = find(R.id.fccLocalTime);
        // The time format follows the device's 12- or 24-hour setting.
        java.text.DateFormat time = DateFormat.getTimeFormat(renderData.activity);
        // Without a forecast, the update label keeps whatever text it already had.
        if (lastUpdate != null && renderData.weatherResult != null) {
            lastUpdate.setText(time.format(new Date(renderData.weatherResult.getUpdateTime())));
        }
        if (localTime != null) {
            // The clock text is set only when render runs; nothing here updates it afterwards.
            localTime.setText(time.format(new Date()));
        }
    }
}
