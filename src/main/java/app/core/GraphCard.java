/*
 * Builds high, low and precipitation arrays from the forecast and hands them to ForecastGraphView.
 * Hourly mode uses up to the first 24 hours and has no low line; daily mode uses every day, with
 * both highs and lows. Temperatures are converted to the page's unit first.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weather.controls.ForecastGraphView;

import java.util.List;

/** Temperatures (and chance of precipitation) by hour or by day, drawn as lines. */
public class GraphCard extends BaseWeatherCard {
    private final boolean hourly;

    public GraphCard(CardRenderData renderData, View rootView, boolean hourly) {
        super(renderData, rootView);
        this.hourly = hourly;
    }

    @Override
    public void render() {
        ForecastGraphView graph = find(R.id.graph_view);
        if (graph == null) {
            return;
        }
        float[] high;
        // Stays null in hourly mode, since each hour has only one temperature.
        float[] low = null;
        float[] precip;
        if (hourly) {
            ForecastData.HourlyForecast hours = renderData.weatherResult.hourlyForecast;
            // At most 24 points: 48 hours give 24, and 10 hours give 10.
            int n = Math.min(24, hours.size());
            high = new float[n];
            precip = new float[n];
            for (int i = 0; i < n; i++) {
                high[i] = WeatherFormat.convertTemperature(hours.getHour(i).temperature, renderData.temperatureUnit);
                precip[i] = parse(hours.getHour(i).precipitationProb);
            }
        } else {
            List<ForecastData.Day> days = renderData.weatherResult.dailyForecasts;
            // All three arrays are sized to the day count, so they line up by index.
            high = new float[days.size()];
            low = new float[days.size()];
            precip = new float[days.size()];
            for (int i = 0; i < days.size(); i++) {
                high[i] = WeatherFormat.convertTemperature(days.get(i).tempMax, renderData.temperatureUnit);
                low[i] = WeatherFormat.convertTemperature(days.get(i).tempMin, renderData.temperatureUnit);
                precip[i] = parse(days.get(i).precipitationProb);
            }
        }
        graph.setData(high, low, precip);
    }

    /**
     * Non-numeric chances such as "" or "n/a" become 0, so one bad value does not stop the graph.
     */
    private static float parse(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
