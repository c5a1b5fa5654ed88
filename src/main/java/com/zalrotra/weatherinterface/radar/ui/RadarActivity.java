/*
 * Shows a radar map for one saved location. The location index comes from the intent, and its name
 * and coordinates are written above a Google Maps fragment.
 */
package com.zalrotra.weatherinterface.radar.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.zalrotra.d3senseclockweather.R;

import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.ViewClickHandler;

/**
 * Weather radar of the location in the "location" extra (result 120): its name and coordinates
 * over the map; Close (ViewClickHandler kind 10) finishes it.
 */
public class RadarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        setResult(RESULT_OK, getIntent());
        LocationRecord location = LocationRepository.getInstance(this).getLocation(getIntent().getIntExtra("location", 0));
        // An unknown index gives null, and the label then keeps its layout text.
        if (location != null) {
            ((TextView) findViewById(R.id.radarLocation)).setText(location.locationName + "  "
                    + location.latitude + ", " + location.longitude);
        }
        findViewById(R.id.btnRadarClose).setOnClickListener(new ViewClickHandler(this, 10));
        // The map fragment is added only on the first creation. After recreation the fragment
        // manager restores it, and adding again would give two maps.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.radarMap, SupportMapFragment.newInstance()).commitNow();
        }
    }
}
