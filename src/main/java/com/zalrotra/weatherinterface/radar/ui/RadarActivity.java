package com.zalrotra.weatherinterface.radar.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Weather radar of the location in the "location" extra (result 120).
 */
public class RadarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
    }
}
