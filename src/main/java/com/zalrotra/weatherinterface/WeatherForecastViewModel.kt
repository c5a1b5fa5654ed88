/*
 * Gets one location fix from the platform's location callback and publishes it as LiveData that
 * the forecast screen observes. init must run first to give it a context. requestLocation then
 * suspends until the callback answers.
 */
package com.zalrotra.weatherinterface

import android.app.Activity
import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.LocationCallback
import app.core.LocationHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Holds the first-run location fix of the forecast screen across configuration changes. */
class WeatherForecastViewModel : ViewModel() {
    private val locationLiveData = MutableLiveData<Location?>()
    private var appContext: Context? = null

    fun init(activity: Activity) {
        // Only the application context is kept, so the view model, which outlives rotations, holds
        // no reference to the activity.
        appContext = activity.applicationContext
    }

    fun getLocationLiveData(): LiveData<Location?> = locationLiveData

    suspend fun requestLocation() {
        // Without init there is no context, so the request returns at once and posts nothing.
        val context = appContext ?: return
        val location = suspendCancellableCoroutine<Location?> { cont ->
            LocationHelper().requestLocation(context, object : LocationCallback() {
                override fun onLocation(location: Location?) {
                    // A continuation may resume only once, and not after it is cancelled, so a
                    // late or repeated callback is dropped.
                    if (cont.isActive) cont.resume(location)
                }
            })
        }
        // postValue works from any thread, and a null fix is posted too, so observers hear that
        // the request ended either way.
        locationLiveData.postValue(location)
    }
}
