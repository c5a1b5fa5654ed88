/*
 * Trial dialog that counts down for the number of seconds set in remote config, then plays a
 * rewarded video. The user can also start the video early or go to a premium screen. A main-thread
 * Handler reposts tick once a second. playVideo always cancels the tick before showing the ad. The
 * screen result stays CANCELED unless the video is watched to the end.
 */
package com.zalrotra.weatherinterface.tryfeaturetimer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.core.ActivityTryPremiumBinding
import app.core.AdsManager
import app.core.RemoteConfigManager
import app.core.RewardedAd
import app.core.RewardedVideoListener
import app.core.ViewClickHandler
import com.zalrotra.d3senseclockweather.R
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity
import com.zalrotra.weatherinterface.trypremiumdialog.BaseTryPremiumActivity
import net.elrilin.ads.share.config.AdConfigBuilder
import java.lang.ref.WeakReference

/** Offers the feature for one watched video: a countdown of the remote-config seconds, then the rewarded video. */
class TryFeatureTimerActivity : BaseTryPremiumActivity(), RewardedVideoListener {

    private lateinit var binding: ActivityTryPremiumBinding
    /**
     * Loading starts in onCreate, and the countdown gives it time. If it is still not loaded when
     * the countdown ends, the screen gives up.
     */
    private var rewardedAd: RewardedAd? = null
    private val handler = Handler(Looper.getMainLooper())
    private var secondsLeft = 0L
    /**
     * Each run shows the current count, lowers it and reposts itself. With 3 seconds, it shows 3,
     * 2 and 1 one second apart, and the next run plays the video. A value of 0 or less plays at
     * once.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (secondsLeft <= 0) {
                playVideo()
            } else {
                showCountdown()
                secondsLeft--
                handler.postDelayed(this, 1000L)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set first, so closing, subscribing, a missing ad or leaving by any other way all
        // report CANCELED.
        setResult(Activity.RESULT_CANCELED, intent)
        binding = ActivityTryPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val options = AdConfigBuilder(this).setActivityRef(WeakReference(this)).build()
        rewardedAd = AdsManager.getInstance(this).loadRewardedAd(options)
        rewardedAd?.setListener(this)

        binding.closeButton.setOnClickListener(ViewClickHandler(this, 11))
        // A tap does not wait for the countdown. playVideo removes the pending tick, so the video
        // cannot start twice.
        binding.watchAdButton.setOnClickListener { playVideo() }
        binding.subscribeButton.setOnClickListener {
            // Flag 0 picks the list layout, and any other value picks the table. The trial screen
            // closes without changing its CANCELED result.
            val premium = if (RemoteConfigManager.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
                Intent(this, PremiumSubscriptionActivity::class.java)
            } else {
                Intent(this, PremiumSubscriptionTableActivity::class.java)
            }
            premium.putExtra("source_action", "try_feature_timer")
            startActivity(premium)
            finish()
        }

        // After a rotation onCreate runs again, so the count starts over from the configured
        // value.
        secondsLeft = RemoteConfigManager.getInstance().getTryFeatureTimerSeconds()
        // post rather than run, so the first tick comes only after onCreate has returned.
        handler.post(tick)
    }

    private fun showCountdown() {
        binding.watchAdButton.text = getString(R.string.try_feature_starts_in, secondsLeft.toInt())
    }

    private fun playVideo() {
        handler.removeCallbacks(tick)
        val ad = rewardedAd
        if (ad != null && ad.isLoaded) {
            ad.show()
        } else {
            Toast.makeText(this, R.string.msg_no_ads_found, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onRewardedVideoCompleted() {
        // The extra is put on the returned intent and is the only path to RESULT_OK.
        intent.putExtra("user_action", "watch_ad")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        // Removing the tick stops a later callback from touching a destroyed screen.
        handler.removeCallbacks(tick)
        rewardedAd?.destroy()
        super.onDestroy()
    }
}
