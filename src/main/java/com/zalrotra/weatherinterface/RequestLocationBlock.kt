/*
 * Adapts the view model's location request to a suspend block over a coroutine scope. Invoking it
 * asks for one fix, and the scope and completion are left unused.
 */
package com.zalrotra.weatherinterface

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Asks for one location fix inside the view model's scope. */
class RequestLocationBlock(
    private val model: WeatherForecastViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.requestLocation()
    }
}
