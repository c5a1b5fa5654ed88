package com.zalrotra.d3senseclockweather.managelocations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The saved locations list (result 110, data = the decimal page index to show).
 */
public class ManageLocationsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
    }
}
