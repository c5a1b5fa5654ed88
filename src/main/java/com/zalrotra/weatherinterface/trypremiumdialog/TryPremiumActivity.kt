/*
 * Shows a dialog-style screen that offers either a rewarded ad or a subscription, and reports the
 * choice through the activity result. onCreate sets a default result, reads the source_action and
 * trial_type extras, and requests a rewarded ad whose listener sets adFound. It then applies six
 * remote colors when they are valid and picks the watch-ad button text from trial_type. The
 * companion functions work on the activity's private state. onWatchAdClicked shows the ad only
 * after setAdFound(true), and openSubscription forwards source_action to one of two subscription
 * screens chosen by a remote flag, then finishes.
 */
package com.zalrotra.weatherinterface.trypremiumdialog

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import app.core.ActivityTryPremiumBinding
import app.core.AdsManager
import app.core.AppLogger
import app.core.RemoteConfigManager
import app.core.RewardedAd
import com.zalrotra.d3senseclockweather.R
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity
import java.lang.ref.WeakReference

class TryPremiumActivity : BaseTryPremiumActivity() {

    private lateinit var binding: ActivityTryPremiumBinding

    private val viewModel by viewModels<TryPremiumActivityViewModel>()
    /**
     * Stays false until the ad listener reports a successful load, so onWatchAdClicked only calls
     * show() on a loaded ad.
     */
    private var adFound: Boolean = false
    private var sourceAction: String = ""
    private var dialog: RewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLogger.instance.debug("[mfc] initializing view model")

        // Set first, so leaving through the close button or back returns RESULT_NONE unless the ad
        // callback later replaces it with RESULT_OK.
        setResult(RESULT_NONE, intent)

        try {
            // Falls back to "unknown" when the extra is absent; openSubscription later forwards
            // this value.
            sourceAction = intent.getStringExtra("source_action") ?: "unknown"
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        binding = ActivityTryPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initialize ads
        val builder = net.elrilin.ads.share.config.AdConfigBuilder(this)
        builder.setActivityRef(WeakReference(this))
        dialog = AdsManager.getInstance(this)
            .loadRewardedAd(builder.build())
        // The listener keeps a reference to this activity. Until the ad loads, tapping the
        // watch-ad button shows a toast instead.
        dialog?.setListener(
            AdRewardCallback(
                this
            )
        )

        // navigation buttons
        binding.closeButton.setOnClickListener {
            finish()
        }

        binding.watchAdButton.setOnClickListener {
            onWatchAdClicked(this)
        }

        binding.subscribeButton.setOnClickListener {
            openSubscription(this)
        }

        // get the type of trial available
        val trialType = if (intent.hasExtra("trial_type")) {
            // An extra that is present but null also falls back to "once".
            intent.getStringExtra("trial_type") ?: "once"
        } else {
            "once"
        }

        // set up colors
        try {
            // Colors are used only when exactly six exist: index 0 tints the dialog background, 1
            // both texts, 2 and 3 the watch button background and text, and 4 and 5 the subscribe
            // button background and text.
            if (viewModel.hasValidColors()) {
                val theColors = viewModel.getColors()
                if (theColors != null) {
                    binding.dialogLayout.background.setColorFilter(
                        PorterDuffColorFilter(theColors[0], PorterDuff.Mode.SRC_ATOP)
                    )
                    binding.titleText.setTextColor(theColors[1])
                    binding.messageText.setTextColor(theColors[1])
                    binding.watchAdButton.setBackgroundColor(theColors[2])
                    binding.watchAdButton.setTextColor(theColors[3])
                    binding.subscribeButton.setBackgroundColor(theColors[4])
                    binding.subscribeButton.setTextColor(theColors[5])
                }
            }
        } catch (e: java.lang.Exception) {
            AppLogger.instance.error(e)
        }

        // get resources
        val resources = binding.watchAdButton.resources

        // set trial button text
        binding.watchAdButton.text = when (trialType) {
            "once" -> resources.getString(R.string.watch_ad_to_try)
            "hours" -> {
                // The remote hour count both selects the plural form and fills its number; for
                // example, 3 picks the locale's form for 3 and formats "3" into it.
                val numHours = RemoteConfigManager.getInstance().getAniBgTrialPeriodHours()
                resources.getQuantityString(R.plurals.trial_hours, numHours, numHours)
            }
            else -> {
                // Any trial_type other than "once" or "hours" gets the days text.
                resources.getString(R.string.watch_ad_to_unlock_days)
            }
        }
    }

    companion object {

        /**
         * Has the value 0, the same as Activity.RESULT_CANCELED.
         */
        const val RESULT_NONE = 0

        fun setAdFound(activity: TryPremiumActivity, adFound: Boolean) {
            activity.adFound = adFound
        }

        fun onWatchAdClicked(activity: TryPremiumActivity) {
            if (activity.adFound) {
                // setAdFound(true) comes from the AdRewardCallback registered on dialog, so dialog
                // is set whenever adFound is true.
                activity.dialog!!.show()
            } else {
                Toast.makeText(
                    activity,
                    R.string.msg_no_ads_found,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        fun openSubscription(activity: TryPremiumActivity) {
            // A remote flag of 0 opens PremiumSubscriptionActivity; any other value opens the
            // table variant.
            val subscriptionIntent = if (RemoteConfigManager.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
                Intent(activity, PremiumSubscriptionActivity::class.java)
            } else {
                Intent(activity, PremiumSubscriptionTableActivity::class.java)
            }
            subscriptionIntent.putExtra("source_action", activity.sourceAction)
            activity.startActivity(subscriptionIntent)
            // No user_action is added on this path, so the RESULT_NONE result set in onCreate is
            // what the caller receives.
            activity.finish()
        }
    }
}
