/*
 * Shows check_consent. On OK it returns RESULT_OK with the launching intent as its data, then
 * finishes.
 */
package com.zalrotra.d3senseclockweather;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Asks for the ads consent when the consent form could not be shown; OK answers result 190. */
public class CheckConsentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_consent);
        findViewById(R.id.btnConsentOk).setOnClickListener(v -> {
            // Handing back getIntent() lets the caller see its own extras in the result.
            setResult(RESULT_OK, getIntent());
            finish();
        });
    }
}
