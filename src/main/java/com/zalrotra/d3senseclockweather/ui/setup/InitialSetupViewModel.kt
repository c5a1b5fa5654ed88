/*
 * Holds the choices made during initial setup as LiveData, so observers can follow them and they
 * survive configuration changes. Each setter writes its value straight to the matching field.
 * Because the setters assign value rather than posting it, they must be called on the main thread.
 * Only the city and time zone names accept null.
 */
package com.zalrotra.d3senseclockweather.ui.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class InitialSetupViewModel : ViewModel() {
    val locationEnabled = MutableLiveData<Boolean>()
    val autoUpdateEnabled = MutableLiveData<Boolean>()
    val primaryPref = MutableLiveData<String>()
    val secondaryPref = MutableLiveData<String>()
    val notificationsEnabled = MutableLiveData<Boolean>()
    val adsEnabled = MutableLiveData<Boolean>()
    val cityName = MutableLiveData<String?>()
    val timeZoneName = MutableLiveData<String?>()

    fun setAutoUpdateEnabled(enabled: Boolean) {
        autoUpdateEnabled.value = enabled
    }

    fun setLocationEnabled(enabled: Boolean) {
        locationEnabled.value = enabled
    }

    fun setSecondaryPref(pref: String) {
        secondaryPref.value = pref
    }

    fun setTimeZoneName(name: String?) {
        timeZoneName.value = name
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        notificationsEnabled.value = enabled
    }

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled.value = enabled
    }

    fun setPrimaryPref(pref: String) {
        primaryPref.value = pref
    }

    fun setCityName(name: String?) {
        cityName.value = name
    }
}
