/*
 * Hosts the weather layout picker. onCreate sets up the toolbar and title, marks the result as
 * RESULT_OK with the launching intent, loads a banner ad into the ad container, records a
 * page-view event and places WeatherLayoutFragment in the content area. onDestroy detaches the
 * action bar again.
 */
package com.zalrotra.d3senseclockweather.skinning.weatherlayout

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.zalrotra.d3senseclockweather.R
import java.lang.ref.WeakReference
import net.elrilin.ads.share.config.AdConfigBuilder
import app.core.AdsManager
import app.core.BaseActivity
import app.core.EventTracker
import app.core.ViewClickHandler
import core.WeatherLayoutFragment

class WeatherLayoutSelectionActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_layout)
        setSupportActionBar(toolbar)
        setHomeButtonEnabled(true)
        setActionBarTitle(resources.getString(R.string.layout))
        toolbar!!.setNavigationOnClickListener(
            ViewClickHandler(
                this,
                5
            )
        )
        // Set before any user action, so the caller gets RESULT_OK with its own intent echoed back
        // however the screen is left.
        setResult(RESULT_OK, intent)
        val adsManager = AdsManager.getInstance(applicationContext)
        val adRequest = AdConfigBuilder(this)
        adRequest.setActivityRef(WeakReference(this))
        adRequest.setContainerId(R.id.adLayout)
        adRequest.setPlacementName("BANNER_GENERAL")
        adsManager.loadBanner(adRequest.build(), null)
        EventTracker.getInstance(this).trackEvent(this, "pv_set_wx_layout")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.title = resources.getString(R.string.layout)
            supportActionBar!!.setHomeButtonEnabled(true)
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, WeatherLayoutFragment())
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the action bar's hold on the toolbar view as the activity goes away.
        setSupportActionBar(null)
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
