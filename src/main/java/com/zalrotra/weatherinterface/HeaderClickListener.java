/*
 * One listener class serves three header buttons and dispatches to the forecast screen's static
 * handlers by type.
 */
package com.zalrotra.weatherinterface;

import android.view.View;

/** 0: the location name (saved locations); 1: "No" to notifications (setup goes on); 2: the premium panel. */
final class HeaderClickListener implements View.OnClickListener {
    private final WeatherForecastActivity activity;
    private final int type;

    HeaderClickListener(WeatherForecastActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            WeatherForecastActivity.onLocationsTitleClick(activity);
        } else if (type == 1) {
            // Passes Boolean.FALSE as the permission answer.
            WeatherForecastActivity.onNotificationPermissionResult(activity, Boolean.FALSE);
        } else {
            // Any type other than 0 or 1 opens the premium panel.
            WeatherForecastActivity.onPremiumHeaderClick(activity);
        }
    }
}
