package com.zalrotra.weatherinterface;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Manual location entry (extras initial_setup, p_add_to_ml, p_set_manual_location; result 200).
 */
public class AddLocationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
    }
}
