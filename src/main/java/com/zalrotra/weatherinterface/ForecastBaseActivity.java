/*
 * A base class that applies the status-bar setting before the activity's content is built and
 * records in fullScreen whether the window hides the status bar.
 */
package com.zalrotra.weatherinterface;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppPreferences;
import app.core.PrefsMigration;

/**
 * Base of the forecast screen: full screen unless the "display_notification_bar" setting keeps
 * the status bar. fullScreen is read again after the settings screen returns (result 113).
 */
public class ForecastBaseActivity extends AppCompatActivity {
    boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A first run's defaults (display_notification_bar among them) are written before the setting is read.
        PrefsMigration.migrate(this);
        // A missing setting reads as true, so the status bar stays visible by default.
        fullScreen = !AppPreferences.getInstance().getBoolean(this, "display_notification_bar", true);
        // The window flags are set before super.onCreate, ahead of any content the subclass sets
        // up.
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }
}
