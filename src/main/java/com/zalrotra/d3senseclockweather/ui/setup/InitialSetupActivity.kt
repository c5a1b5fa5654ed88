package com.zalrotra.d3senseclockweather.ui.setup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.d3senseclockweather.R
import app.core.DialogController

class InitialSetupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.initial_setup_activity)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DialogController())
                .commitNow()
        }
    }

    override fun onPause() {
        super.onPause()
        // Set on every pause, so the caller receives RESULT_OK however setup is left.
        setResult(RESULT_OK)
    }
}
