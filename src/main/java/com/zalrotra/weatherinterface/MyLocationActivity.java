/*
 * Runs entirely in onCreate and shows no layout of its own. It sets the result, asks
 * LocationHelper for a fix and hands that fix to AppServices for an address. The address callback
 * then decides whether useMyLocation is turned on and closes the screen.
 */
package com.zalrotra.weatherinterface;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.core.AppPreferences;
import app.core.AppServices;
import app.core.LocationCallback;
import app.core.LocationHelper;

/**
 * Sets the first location from the device's position (result 121 to the forecast screen): the
 * best last-known fix is looked up (AppServices) and saved as location 0 with its weather. With no
 * fix the locations stay as they are.
 */
public class MyLocationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set first, so every exit, including the one with no fix, returns RESULT_OK
        // with the launch intent.
        setResult(RESULT_OK, getIntent());
        Location location = LocationHelper.getBestLocation(getApplicationContext());
        if (location == null) {
            finish();
            return;
        }
        AppServices services = AppServices.getInstance(getApplicationContext());
        services.requestAddressForLocation(getApplicationContext(), 1, location, new LocationCallback() {
            @Override
            public void onAddressesFound(List<Address> addresses, boolean isGps) {
                // When no address is found, useMyLocation keeps its old value in both the stored
                // settings and the live services instance.
                if (!addresses.isEmpty()) {
                    AppPreferences.getInstance().putBoolean(getApplicationContext(), "useMyLocation", true);
                    services.useMyLocation = true;
                }
                // finish goes through runOnUiThread, so it runs on the UI thread whichever thread
                // delivers the callback.
                runOnUiThread(MyLocationActivity.this::finish);
            }
        });
    }
}
