package com.zalrotra.d3senseclockweather;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for the ads consent when the consent form could not be shown (result 190).
 */
public class CheckConsentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller dispatches on the "result_code" extra of the returned data, so the launch
        // intent is handed back as the result.
        setResult(RESULT_OK, getIntent());
    }
}
