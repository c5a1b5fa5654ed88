/*
 * Shows a preview of a premium animated weather background and lets the user unlock a trial by
 * watching a rewarded ad. onCreate inflates the binding and then calls setupView. setupView reads
 * the theme extras from the launching intent, applies remote-config colors, starts loading a
 * rewarded ad with this activity as its listener, and attaches handler objects to the buttons. The
 * companion's static functions give those handlers access to the private binding, ad and extras.
 * When the video completes, the trial is granted and the launching intent is returned with
 * RESULT_OK before the screen finishes.
 */
package com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.preview.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.core.AdsManager
import app.core.AppLogger
import app.core.ButtonClickHandler
import app.core.CheckRewardedAdAvailable
import app.core.DismissClickListener
import app.core.EventTracker
import app.core.GrantAnimatedTrial
import app.core.PreviewThemeBinding
import app.core.RemoteConfigManager
import app.core.RewardButtonClickHandler
import app.core.RewardedAd
import app.core.RewardedVideoListener
import app.core.ViewClickHandler
import app.core.dataOrNull
import com.zalrotra.d3senseclockweather.R
import kotlinx.coroutines.launch
import net.elrilin.ads.share.config.AdConfigBuilder
import java.lang.ref.WeakReference

class PreviewThemeActivity : AppCompatActivity(), RewardedVideoListener {

    private var themeUrl: String? = null
    private var themePackageName: String? = null
    private lateinit var binding: PreviewThemeBinding
    /**
     * Stays null until setupView assigns the result of loadRewardedAd, and is destroyed in
     * onDestroy.
     */
    private var rewardedAd: RewardedAd? = null

    override fun onRewardedVideoLoaded() {
        AppLogger.info("[pta] rewarded loaded succesfully")
    }

    override fun onRewardedVideoFailedToLoad() {
        AppLogger.info("[pta] error loading rewarded!!!")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreviewThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupView()
    }

    override fun onDestroy() {
        // The ad is released before super.onDestroy; when no ad was created, the ?. call does
        // nothing.
        rewardedAd?.destroy()
        super.onDestroy()
    }

    override fun onRewardedVideoCompleted() {
        // The steps run in order inside lifecycleScope, so the result is set only after tracking
        // and GrantAnimatedTrial have run. If the activity is destroyed first, the coroutine is
        // cancelled.
        lifecycleScope.launch {
            EventTracker.getInstance(this@PreviewThemeActivity).trackEvent(
                context = this@PreviewThemeActivity,
                category = "ca_conversion",
                action = "rewarded_ad_view",
                label = "animated_background_trial"
            )
            GrantAnimatedTrial(this@PreviewThemeActivity).invoke(Unit)
            // Reuses the launching intent, so the caller receives its own extras back plus
            // themePackageName, which is null if that extra was never passed.
            val resultIntent = intent
            resultIntent.putExtra("themePackageName", themePackageName)
            setResult(android.app.Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    private fun setupView() {
        // Any extra that is absent leaves its field null. A null title shows an empty TextView.
        themeUrl = intent.getStringExtra("themeUrl")
        themePackageName = intent.getStringExtra("themePackageName")
        val themeTitle = intent.getStringExtra("themeTitle")

        binding.txtTitle.text = themeTitle
        binding.btnClose.setOnClickListener(ViewClickHandler(this@PreviewThemeActivity, 4))
        binding.btnPremium.setOnClickListener(ButtonClickHandler(this@PreviewThemeActivity, 4))

        EventTracker.getInstance(this@PreviewThemeActivity).trackEvent(
            context = this,
            category = "ca_app_engagement",
            action = "premium_animation_demo",
            label = "weather animation demo"
        )

        // colors for header, title, trial button and premium button (background / text pairs)
        val colorArray = RemoteConfigManager.getInstance().getPremiumTrialColors()
        // The colors are applied only when the array has exactly six entries; a null array or any
        // other size keeps the layout's default colors.
        if (colorArray != null && colorArray.size == 6) {
            binding.headerLayout.setBackgroundColor(colorArray[0])
            binding.txtTitle.setTextColor(colorArray[1])
            binding.btnTrial.setBackgroundColor(colorArray[2])
            binding.btnTrial.setTextColor(colorArray[3])
            binding.btnPremium.setBackgroundColor(colorArray[4])
            binding.btnPremium.setTextColor(colorArray[5])
        }

        AppLogger.info("[pta] loading rewarded...")
        val adOptionsBuilder = AdConfigBuilder(this)
        adOptionsBuilder.setActivityRef(WeakReference(this))
        // Loading starts as soon as the screen is built, so the ad may be ready by the time the
        // trial button is pressed.
        rewardedAd = AdsManager.getInstance(this).loadRewardedAd(adOptionsBuilder.build())
        rewardedAd?.setListener(this)

        binding.btnTrial.setOnClickListener(RewardButtonClickHandler(this@PreviewThemeActivity, 5))

        val adTrialPeriodHours = RemoteConfigManager.getInstance().getAniBgTrialPeriodHours()

        // The count both selects the plural form and fills the format argument. For example, 24
        // selects the "other" form in English and formats it with 24.
        binding.btnTrial.text = binding.btnTrial.resources.getQuantityString(
            R.plurals.trial_hours,
            adTrialPeriodHours,
            adTrialPeriodHours
        )

        val observer = binding.previewView.viewTreeObserver
        // The listener receives the activity and is called on layout passes of previewView's view
        // tree.
        observer.addOnGlobalLayoutListener(GlobalLayoutListener(this@PreviewThemeActivity))
    }

    companion object {
        const val NONE = 0

        @JvmStatic
        fun getRewardedAd(activity: PreviewThemeActivity): RewardedAd? =
            activity.rewardedAd

        @JvmStatic
        fun getBinding(activity: PreviewThemeActivity): PreviewThemeBinding =
            activity.binding

        @JvmStatic
        fun onRewardButtonClick(activity: PreviewThemeActivity, view: View) {
            // launchWhenCreated runs the block only while the lifecycle is at least CREATED and
            // suspends it otherwise.
            activity.lifecycleScope.launchWhenCreated {
                val rewardAdAvailable = CheckRewardedAdAvailable(activity).invoke(Unit)
                // Only an explicit true counts as available. A result whose dataOrNull() is false
                // or null shows the limit dialog instead.
                if (rewardAdAvailable.dataOrNull() == true) {
                    // Here != true treats a null ad the same as an ad that is not loaded.
                    if (getRewardedAd(activity)?.isLoaded != true) {
                        Toast.makeText(
                            view.context,
                            R.string.msg_no_ads_found,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The check just above makes this a loaded ad; a missing or unloaded
                        // one gives the "no ads" toast instead.
                        getRewardedAd(activity)!!.show()
                    }
                } else {
                    val message = activity.getString(R.string.preview_btn_reward_limit_msg)

                    try {
                        val alertDialog = AlertDialog.Builder(
                            activity,
                            android.R.style.Theme_Material_Light_Dialog_Alert
                        )
                        // No dialog is shown while the activity is finishing, because adding a
                        // window for a finishing activity can throw BadTokenException. The catch
                        // handles any other failure.
                        if (!activity.isFinishing) {
                            alertDialog.setTitle(R.string.msg_information).setMessage(message)
                                .setPositiveButton(
                                    activity.getString(R.string.btnOk),
                                    DismissClickListener(2)
                                ).show()
                        }
                    } catch (e: Exception) {
                        // The error is only printed, so the user sees no message.
                        e.printStackTrace()
                    }
                }
            }
        }

        @JvmStatic
        fun getThemePackageName(activity: PreviewThemeActivity) = activity.themePackageName

        @JvmStatic
        fun getThemeUrl(activity: PreviewThemeActivity) = activity.themeUrl

    }

}
