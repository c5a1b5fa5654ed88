/*
 * A click handler that asks the held activity, through its static method, to start the
 * notification permission request.
 */
package app.core;

import android.view.View;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** OK on the notification explanation screen: ask for the permission. */
public final class NotificationPermissionClickListener implements View.OnClickListener {
    private final WeatherForecastActivity activity;
    private final int source;

    public NotificationPermissionClickListener(WeatherForecastActivity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        WeatherForecastActivity.requestNotificationPermission(activity);
    }
}
