/*
 * Renders the sunrise and sunset times from the weather result's day details as one
 * up-arrow/down-arrow line. The times come as epoch milliseconds in the forecast data, not from
 * SunCalculator. They are formatted in the device's 12- or 24-hour style and tinted with the
 * card's text colour.
 */
package app.core;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

import java.util.Calendar;
import java.util.Date;

/** Sunrise, sunset and the sun's place on its arc. */
public class SunCard extends BaseWeatherCard {
    public SunCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    public void render() {
        TextView text = find(R.id.sunf_text);
        ForecastData.DayDetails d = renderData.weatherResult.dayDetails;
        // A missing view or missing day details leave the card as it was.
        if (text == null || d == null) {
            return;
        }
        java.text.DateFormat time = DateFormat.getTimeFormat(renderData.activity);
        text.setTextColor(renderData.colors.textColor);
        text.setText("\u2191 " + time.format(new Date(d.sunrise)) + "   \u2193 " + time.format(new Date(d.sunset)));
    }

    /**
     * The current moment shifted by dayIndex days in the default zone, keeping the time of day;
     * negative values go back.
     */
    public Calendar getCalendarForDay(int dayIndex) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayIndex);
        return c;
    }
}
