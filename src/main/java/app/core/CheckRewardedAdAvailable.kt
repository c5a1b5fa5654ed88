/*
 * Compares the stored trial count (0 when unset) with the remote-config maximum: 2 trials against
 * a maximum of 3 gives true. runCatching turns any exception into a failed Result instead of
 * throwing.
 */
package app.core

import android.content.Context

/** True while the animated-background trials given for a watched ad are fewer than remote config allows. */
class CheckRewardedAdAvailable(private val context: Context) {
    suspend operator fun invoke(params: Unit): Result<Boolean> = runCatching {
        AppPreferences.getInstance().getInt(context, 0, "preview_premium_bg_trials") <
                RemoteConfigManager.getInstance().getAniBgTrialMaxTrials()
    }
}

/**
 * Unwraps a Result: a success gives its value, and a failure gives null.
 */
fun <T> Result<T>.dataOrNull(): T? = getOrNull()
