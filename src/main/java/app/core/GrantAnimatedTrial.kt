/*
 * Turns on the premium background preview, saves its end time, counts the trial and schedules the
 * alarm that ends it.
 */
package app.core

import android.app.AlarmManager
import android.content.Context

/** Starts a premium-background trial of ani_bg_trial_period_hours, ended by BgPreviewAlarm. */
class GrantAnimatedTrial(private val context: Context) {
    suspend operator fun invoke(params: Unit) {
        val prefs = AppPreferences.getInstance()
        // The long literal keeps the product in long arithmetic, so a 24-hour trial adds
        // 86,400,000 ms to now.
        val end = System.currentTimeMillis() + RemoteConfigManager.getInstance().getAniBgTrialPeriodHours() * 3600000L
        prefs.putBoolean(context, "preview_premium_bg", true)
        prefs.putLong(context, "preview_premium_bg_start_millis", end)
        prefs.putInt(context, prefs.getInt(context, 0, "preview_premium_bg_trials") + 1, "preview_premium_bg_trials")
        BgPreviewAlarm(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager, context).schedule(end)
    }
}
