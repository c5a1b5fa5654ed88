/*
 * Premium users keep the preview flags untouched. For everyone else, the preview flag and its
 * start time are cleared. The icon set is reset to defaults only when the chosen set is marked
 * premium, so a free set survives.
 */
package app.core

import android.content.Context
import com.zalrotra.d3senseclockweather.skinning.weathericons.WeatherIconsPrefs

/** Ends the premium-icon preview: flags cleared, premium icons reverted for a free user. */
class TrialPeriodExpiredHandler(private val context: Context) {

    suspend operator fun invoke(params: Unit) {
        if (DeviceUtils.isPremium()) return
        val prefs = AppPreferences.getInstance()
        prefs.putBoolean(context, "preview_premium_icons", false)
        prefs.putLong(context, "preview_premium_icons_start_millis", 0L)
        if (prefs.getBoolean(context, "weatherIconsIsPremium", false)) {
            AppLog.debug(context, "[pit] premium icon preview ended, resetting icons")
            WeatherIconsPrefs.resetDefaults(context)
        }
    }
}
