package com.zalrotra.d3senseclockweather.skinning.weatherlayout

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.zalrotra.d3senseclockweather.R
import java.lang.ref.WeakReference
import net.elrilin.ads.share.b
import core.AdsProvider
import core.BaseActivity
import app.core.EventTracker
import app.core.ViewClickHandler
import core.WeatherLayoutFragment

class WeatherLayoutSelectionActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_layout)
        setSupportActionBar(toolbar)
        setHomeButtonVisible(true)
        toolbarTitle = resources.getString(R.string.layout)
        toolbar!!.setNavigationOnClickListener(
            ViewClickHandler(
                this,
                5
            )
        )
        // The OK result is set up front, so the caller receives it however this screen is closed.
        setResult(RESULT_OK, intent)
        val adsManager = AdsProvider.getAdsManager(applicationContext)
        val adRequest = b.a(this)
        // Passing a WeakReference keeps the ad request from holding this activity alive.
        adRequest.j(WeakReference(this))
        adRequest.p(R.id.adLayout)
        adRequest.o("BANNER_GENERAL")
        val req = adRequest.i()
        adsManager.loadAd(req, null)
        EventTracker.getInstance(this).trackEvent(this, "pv_set_wx_layout")
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)
        // The title and home button are applied only when an action bar is attached.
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
        // Detaches the toolbar from the action bar once the activity is destroyed.
        setSupportActionBar(null)
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
