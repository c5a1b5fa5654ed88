/*
 * Relays rewarded-video events to TryPremiumActivity. A load success or failure sets the
 * activity's ad-available flag. Completion returns RESULT_OK with user_action "watch_ad" and
 * closes the activity.
 */
package com.zalrotra.weatherinterface.trypremiumdialog

import android.app.Activity
import app.core.RewardedVideoListener

class AdRewardCallback(private val activity: TryPremiumActivity) : RewardedVideoListener {
    override fun onRewardedVideoFailedToLoad() {
        TryPremiumActivity.setAdFound(activity, false)
    }

    override fun onRewardedVideoLoaded() {
        TryPremiumActivity.setAdFound(activity, true)
    }

    override fun onRewardedVideoCompleted() {
        activity.intent.putExtra("user_action", "watch_ad")
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }
}
