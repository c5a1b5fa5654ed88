package com.zalrotra.weatherinterface;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Weather map of the location in the "location" extra (result 120).
 */
public class MapActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
    }
}
