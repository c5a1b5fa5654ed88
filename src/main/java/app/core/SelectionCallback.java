package app.core;

import com.zalrotra.d3senseclockweather.skinning.weathericons.WeatherIconsAdapter;

/** The icon grid's listener: the picker that a tapped set is handed to. */
public final class SelectionCallback implements WeatherIconsAdapter.SelectionListener {
    public final Object owner;

    public SelectionCallback(Object owner) {
        this.owner = owner;
    }
}
