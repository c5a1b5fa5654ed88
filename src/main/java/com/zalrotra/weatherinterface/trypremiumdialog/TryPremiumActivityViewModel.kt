/*
 * Holds the premium-trial colors, fetched from remote config once when the view model is created.
 * It reports them valid only when the array exists and has exactly six entries.
 */
package com.zalrotra.weatherinterface.trypremiumdialog

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.AppLogger
import app.core.RemoteConfigManager

class TryPremiumActivityViewModel() :
    ViewModel(), LifecycleObserver {

    private val colors: IntArray?

    init {
        val liveData = MutableLiveData<String>()
        AppLogger.instance.debug("[tpa] [vm] init")
        colors = RemoteConfigManager.getInstance().getPremiumTrialColors()
    }

    fun getColors() = colors

    fun hasValidColors(): Boolean {
        return colors != null && colors.size == 6
    }
}
