/*
 * A Runnable that starts a background lookup of the device position; the listener then geocodes
 * that position and fetches its weather.
 */
package core;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentWeatherAndLocation;

/** Refreshes "my location" (location 0) from the device position and fetches its weather. */
public class DetailedLocationRefresher implements Runnable {

    private final PreferencesFragmentWeatherAndLocation fragment;

    public DetailedLocationRefresher(PreferencesFragmentWeatherAndLocation fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skips the lookup when the fragment is no longer attached to an activity.
        if (fragment.getActivity() != null) {
            new MyLocationTask().start(fragment.getActivity(), new MyLocationTaskListener(fragment));
        }
    }
}
