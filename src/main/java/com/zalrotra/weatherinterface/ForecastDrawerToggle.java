/*
 * Connects the toolbar's navigation button to the drawer and uses the menu_settings string for
 * both the open and the close accessibility description.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalrotra.d3senseclockweather.R;

/** The toolbar's drawer button. */
final class ForecastDrawerToggle extends ActionBarDrawerToggle {
    ForecastDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        super(activity, drawer, toolbar, R.string.menu_settings, R.string.menu_settings);
    }
}
