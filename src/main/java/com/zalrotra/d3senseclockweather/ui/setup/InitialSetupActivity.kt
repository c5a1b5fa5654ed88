package com.zalrotra.d3senseclockweather.ui.setup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.d3senseclockweather.R
import app.core.InitialSetupFragment

class InitialSetupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.initial_setup_activity)
        // Set at once, so the caller receives RESULT_OK however setup is left (Back finishes
        // before onPause runs).
        setResult(RESULT_OK)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, InitialSetupFragment())
                .commitNow()
        }
    }
}
