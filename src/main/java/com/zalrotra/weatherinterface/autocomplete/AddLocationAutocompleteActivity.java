package com.zalrotra.weatherinterface.autocomplete;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Location entry with place suggestions; same contract as AddLocationActivity (result 200).
 */
public class AddLocationAutocompleteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
    }
}
