/*
 * Inflates the weather_icons_theme layout and looks up its ad container and themes list once, so
 * callers reach them as fields; getRoot hands back the inflated RelativeLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrotra.d3senseclockweather.R;

/** View binding of layout weather_icons_theme. */
public final class WeatherIconsThemeBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final RelativeLayout adLayout;
    public final RecyclerView themesList;

    private WeatherIconsThemeBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        this.adLayout = rootView.findViewById(R.id.adLayout);
        this.themesList = rootView.findViewById(R.id.themesList);
    }

    public static WeatherIconsThemeBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must put getRoot() on
        // screen itself; the layout's root must be a RelativeLayout or the cast fails.
        return new WeatherIconsThemeBinding((RelativeLayout) inflater.inflate(R.layout.weather_icons_theme, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
