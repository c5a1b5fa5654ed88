package app.core

import android.app.AlarmManager
import android.content.Context

/**
 * Starts a trial of the premium backgrounds for ani_bg_trial_period_hours: the forecast screen keeps a
 * premium background while preview_premium_bg is on and its end time (preview_premium_bg_start_millis)
 * has not passed; BgPreviewAlarm ends it.
 */
class GrantAnimatedTrial(private val context: Context) {
    suspend operator fun invoke(params: Unit) {
        val prefs = AppPreferences.getInstance()
        val end = System.currentTimeMillis() + RemoteConfigManager.getInstance().getAniBgTrialPeriodHours() * 3600000L
        prefs.putBoolean(context, "preview_premium_bg", true)
        prefs.putLong(context, "preview_premium_bg_start_millis", end)
        prefs.putInt(context, prefs.getInt(context, 0, "preview_premium_bg_trials") + 1, "preview_premium_bg_trials")
        BgPreviewAlarm(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager, context).schedule(end)
    }
}
