/*
 * Works out the moon's phase from elapsed time alone, then shows the phase name and the lit
 * percentage in the card's text.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

/** Today's moon phase, from the mean synodic month since a known new moon. */
public class MoonCard extends BaseWeatherCard {
    private static final double SYNODIC_MONTH_DAYS = 29.530588853;
    private static final long NEW_MOON_MILLIS = 947182440000L;

    public MoonCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    static double phase(long millis) {
        double days = (millis - NEW_MOON_MILLIS) / 86400000.0;
        // Java's % keeps the sign of the dividend, so times before the reference give a negative
        // fraction, which the next line lifts into the range 0 to 1.
        double p = (days / SYNODIC_MONTH_DAYS) % 1.0;
        return p < 0 ? p + 1 : p;
    }

    @Override
    public void render() {
        TextView text = find(R.id.moon_text);
        if (text == null) {
            return;
        }
        double p = phase(System.currentTimeMillis());
        String[] names = renderData.resources.getStringArray(R.array.moon_phases);
        // A phase of 0.25 gives (1 - cos(π/2)) / 2 = 50%, and a phase of 0.5 gives 100%.
        int illumination = (int) Math.round((1 - Math.cos(2 * Math.PI * p)) / 2 * 100);
        text.setTextColor(renderData.colors.textColor);
        // Multiplying the phase by 8 and rounding picks one of eight names. A phase of 0.97 rounds
        // to 8, which % 8 wraps back to index 0.
        text.setText(names[(int) Math.round(p * 8) % 8] + "   " + illumination + "%");
    }

    public void refresh() {
        render();
    }
}
