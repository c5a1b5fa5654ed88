/*
 * Shows the app name and its version name in aboutText and attaches ViewClickHandler kind 2 to the
 * close button.
 */
package com.zalrotra.d3senseclockweather;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ViewClickHandler;

/**
 * About the app: its name and version; Close (ViewClickHandler kind 2) finishes it.
 */
public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        String version = "";
        // Any failure in the lookup leaves version empty, so the text becomes just the app name
        // followed by a newline.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.aboutText)).setText(getString(R.string.app_name) + "\n" + version);
        findViewById(R.id.btnAboutClose).setOnClickListener(new ViewClickHandler(this, 2));
    }
}
