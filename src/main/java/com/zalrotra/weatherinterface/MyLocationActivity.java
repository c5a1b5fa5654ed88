package com.zalrotra.weatherinterface;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the first location from the device's position (result 121 to the forecast screen).
 */
public class MyLocationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
    }
}
