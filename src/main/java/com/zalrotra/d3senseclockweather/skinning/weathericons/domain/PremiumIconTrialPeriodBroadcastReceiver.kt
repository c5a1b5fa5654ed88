/*
 * Whenever a broadcast arrives, TrialPeriodExpiredHandler is launched on a coroutine scope owned
 * by the receiver and bound to the main dispatcher.
 */
package com.zalrotra.d3senseclockweather.skinning.weathericons.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.AppDispatchers
import app.core.AppLogger
import app.core.TrialPeriodExpiredHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PremiumIconTrialPeriodBroadcastReceiver : BroadcastReceiver() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later broadcasts.
     */
    private val scope = CoroutineScope(AppDispatchers.main() + SupervisorJob())

    init {
        AppLogger.debug("[pit]")
        AppLogger.info("TrialPeriodBroadcastReceiver instance: $this")
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // onReceive returns right after launching, without goAsync, so the handler may still be
        // running after the broadcast finishes.
        scope.launch {
            TrialPeriodExpiredHandler(context).invoke(Unit)
        }
    }

}
