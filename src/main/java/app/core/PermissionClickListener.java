/*
 * A click handler that passes the held activity and the permission list given at construction to
 * the activity's static location permission request.
 */
package app.core;

import android.view.View;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** OK on the location explanation screen: ask for the permissions. */
public final class PermissionClickListener implements View.OnClickListener {
    private final WeatherForecastActivity activity;
    private final String[] permissions;
    private final int source;

    public PermissionClickListener(WeatherForecastActivity activity, String[] permissions, int source) {
        this.activity = activity;
        this.permissions = permissions;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // The same array given to the constructor is passed on every click.
        WeatherForecastActivity.requestLocationPermissions(activity, permissions);
    }
}
