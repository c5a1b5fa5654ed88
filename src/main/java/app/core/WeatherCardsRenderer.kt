/*
 * Builds a forecast page by inflating each enabled card's layout into numbered containers of a
 * root view, styling it and filling it with weather data, then places native ads. render stores
 * the CardRenderData and root view in fields and walks the card settings in order: the first two
 * cards are drawn at once, with the weather alert card after the first, while later cards, the ad
 * card and native ad loading are posted to the root view's queue, where they run in the order
 * posted. renderCard, inflateInto and the ad helpers read renderData and rootView from those
 * fields, so render must have run first. The refresh, animation and radar methods act on the card
 * instances kept from the last render, and releaseCards and clearNativeAdLayouts release or drop
 * what those passes kept.
 */
package app.core

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.zalrotra.d3senseclockweather.R
import com.zalrotra.utilities.ResourceUtils
import com.zalrotra.weather.controls.SunMoonOrbit
import com.google.android.gms.maps.SupportMapFragment
import java.lang.ref.WeakReference
import net.elrilin.ads.share.config.AdConfigBuilder
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Renders the weather cards of a forecast page and keeps references to
 * the card instances and native ad layouts.
 */
class WeatherCardsRenderer {

    // ── Render data and root view of the page ──────────────────────────────
    private var renderData: CardRenderData? = null
    /**
     * Nullable, but renderCard, inflateInto and loadNativeAds all force-unwrap it, so cards and
     * ads can only be placed when render was given a real root view.
     */
    private var rootView: View? = null

    // ── Cards ──────────────────────────────────────────────────────────────
    private var currentConditionsCard: CurrentConditionsCard? = null
    /**
     * Each card field holds the instance made by the most recent renderCard call for its id. A
     * later render replaces it, and a field stays null when its card is disabled, filtered out or
     * skipped by its own availability check.
     */
    private var hourlyForecastCard: HourlyForecastCard? = null
    private var dailyForecastCard: DailyForecastCard? = null
    private var comfortCard: ComfortForecastCard? = null
    private var minuteForecastCard: MinuteForecastCard? = null
    private var airQualityCard: AirQualityCard? = null
    private var hurricaneCard: HurricaneCard? = null
    private var uvCard: UvForecastCard? = null
    private var windCard: WindForecastCard? = null
    private var sunCard: SunCard? = null
    private var moonCard: MoonCard? = null
    private var radarCard: RadarCard? = null
    private var adCard: AdCard? = null
    /**
     * Set only when the card in slot 0 is rendered. Its layout goes into R.id.card_weather_alert,
     * not into a slot container.
     */
    private var weatherAlertCard: WeatherAlertCard? = null

    // ── Remote flag for pro cards ──────────────────────────────────────────
    private var isPremium = false

    // ── Native ad layout refs ──────────────────────────────────────────────
    private var nativeAdLayout1: RelativeLayout? = null
    /**
     * The three native ad layout fields are looked up by loadNativeAds from the root view and only
     * set to null again by clearNativeAdLayouts.
     */
    private var nativeAdLayout2: RelativeLayout? = null
    private var nativeAdLayout3: RelativeLayout? = null

    /**
     * Render all visible cards for this page.
     */
    fun render(renderData: CardRenderData, rootView: View?) {
        AppLogger.logger.log("[fcf] [scl] render")

        // The whole pass sits in one try. An exception, such as a force-unwrap of a null rootView,
        // is printed and ends the loop, and cards already inflated stay on screen.
        try {
            // Re-read from remote config on every render. Together with allowPro below, it decides
            // whether the three gated card ids are drawn at all.
            isPremium = RemoteConfigManager.getInstance().isAerisApiEnabled()

            val activity = renderData.activity
            // Returning here, before the fields are assigned, leaves the previous render's data
            // and root view in place when the activity is finishing.
            if (activity == null || activity.isFinishing) return

            // Store render data
            this.renderData = renderData
            this.rootView = rootView

            // Compute internal flags
            val premiumUser = DeviceUtils.isPremium()
            val isTablet = DeviceUtils.isTablet()
            // True on tablets or for premium users. The gate below needs both this and the remote
            // flag.
            val allowPro = isTablet || premiumUser

            // Get card settings
            val items = CardSetting.getCards(
                activity, CardSetting.getDefaultOrder(activity)
            )

            // One inflater and one LayoutParams instance are shared by every card of this pass,
            // including the ones rendered later from posted runnables.
            val inflater = activity.layoutInflater
            val cardParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // Counts only cards that pass both filters, so disabled or gated ids take no
            // container. Ids that renderCard then does not inflate, such as cardId(12) or an
            // unavailable UV card, still advance it.
            var slot = 0

            for (setting in items) {

                if (!setting.isEnabled) continue

                // pro cards need the remote flag and a tablet or a premium user
                if ((setting.cardId == StringUtils.cardId(13) ||
                            setting.cardId == StringUtils.cardId(4) ||
                            setting.cardId == StringUtils.cardId(10)) &&
                    !(isPremium && allowPro)
                ) {
                    // Example: with the remote flag on, a phone and no premium, allowPro is false,
                    // so cardId(13), (4) and (10) are skipped here and never take a slot.
                    continue
                }

                // Slots 0 and 1 are inflated synchronously during render. Every later slot is
                // queued on the root view and drawn after render returns.
                if (slot < 2) {
                    renderCard(slot, inflater, cardParams, setting.cardId, premiumUser)

                    // The weather alert card follows the first card
                    if (slot == 0) {
                        // The rootView force-unwrap throws when render was given no root view. The
                        // outer catch then stops the pass after the first card.
                        weatherAlertCard = WeatherAlertCard(renderData, rootView!!)
                        inflateInto(
                            inflater, cardParams,
                            R.id.card_weather_alert, R.layout.wcvi_weather_alert
                        )
                        weatherAlertCard?.render()
                    }
                } else {
                    val cardId = setting.cardId
                    // slot is a var that keeps counting. Copying it and the id into vals pins the
                    // values this card gets when the posted block runs after the loop has
                    // finished.
                    val finalIndex = slot
                    // When rootView is null the safe call posts nothing, so cards from slot 2 on
                    // are silently not drawn.
                    rootView?.post {
                        renderCardDeferred(this, inflater, cardParams, finalIndex, cardId, premiumUser)
                    }
                }
                // Example: settings A, B (disabled), C, D, E give A slot 0, C slot 1, then D slot
                // 2 and E slot 3 as posted runnables. E lands in cardContainer03 through
                // renderCard's slot mapping.
                slot++
            }

            // Render ad card
            if (rootView != null) {
                // Posted after all deferred card runnables, so the ad card is added to
                // R.id.cardContainer only after those cards have been inflated.
                rootView.post {
                    renderAdCard(this, renderData, rootView, inflater, cardParams)
                }
            }

            // Load ads after cards render
            if (rootView != null) {
                // Posted last, so native ad lookups and loading run after the deferred cards and
                // the ad card.
                rootView.post { loadNativeAds(this) }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Run radar map load on UI thread.
     */
    fun runRadarLoadOnUi() {
        // runOnUiThread runs the action at once when already on the UI thread and queues it
        // otherwise. Without stored render data or an activity, nothing runs.
        val action = Runnable { loadRadarMap(this) }
        if (renderData != null && renderData!!.activity != null) {
            renderData!!.activity!!.runOnUiThread(action)
        }
    }

    /**
     * Refresh moon card.
     */
    fun refreshMoonCard() {
        // Does nothing until a render has created a moon card.
        if (moonCard != null) {
            moonCard!!.refresh()
        }
    }

    /**
     * Start sun orbit animation.
     */
    fun animateSunOrbit() {
        // Needs a sun card from a previous render whose activity is still alive. Otherwise the
        // orbit keeps its current state.
        if (sunCard != null
            && sunCard!!.renderData.activity != null
            && !sunCard!!.renderData.activity!!.isFinishing
        ) {
            try {
                AppLog.log(sunCard!!.renderData.activity, "[ani] start sun")

                val result = sunCard!!.renderData.weatherResult
                val sunrise: Long
                val sunset: Long

                // Missing day details or a failed time conversion returns here, before the orbit
                // view is touched.
                try {
                    sunrise =
                        BaseWeatherCard.toMillis(result!!.dayDetails!!.sunrise)
                    sunset =
                        BaseWeatherCard.toMillis(result.dayDetails.sunset)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

                // The Long division runs before the Float conversion, so partial minutes are
                // dropped. Example: sunrise 06:00 and sunset 18:30 differ by 45,000,000 ms, giving
                // 750 minutes.
                val daylightMinutes: Float = ((sunset - sunrise) / (60 * 1000)).toFloat()

                // The force-unwrap throws when no calendar is returned for the card's day index.
                // The outer catch prints the exception and leaves the orbit unchanged.
                val calForDay: Calendar? =
                    sunCard!!.getCalendarForDay(sunCard!!.renderData.dayIndex)

                // Minutes since sunrise at the card's day time. This is negative before sunrise,
                // but that case is handled by the first branch below.
                val currSunlightMinutes: Float = ((calForDay!!.timeInMillis - sunrise) /
                        (60 * 1000)).toFloat()

                val currentTime: Long = BaseWeatherCard.toMillis(calForDay)

                // Maps the time to an orbit angle: -10 before sunrise, 0 at sunrise, a linear
                // 0–180 share of daylight, 180 at sunset and 200 afterwards. Example: 375 of 750
                // daylight minutes gives 375 * 180 / 750 = 90.
                val currAngle: Int = when {
                    currentTime < sunrise -> -10
                    currentTime == sunrise -> 0
                    currentTime < sunset -> (currSunlightMinutes * 180 / daylightMinutes).toInt()
                    currentTime == sunset -> 180
                    else -> 200
                }

                // Looked up in the sun card's own root view, so the sun layout must already be
                // inflated there.
                val orbitControl: SunMoonOrbit =
                    sunCard!!.rootView!!.findViewById<SunMoonOrbit>(R.id.sunf_orbit)

                orbitControl.sunDrawable = ResourceUtils.getDrawable(
                    R.drawable.sun, sunCard!!.renderData.activity
                )

                orbitControl.fillColor = ResourceUtils.getColor(
                    R.color.smo_sun_orbit_fill, sunCard!!.renderData.activity
                )

                // The angle is set last, after the sun drawable and fill color.
                orbitControl.angle = currAngle
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Refresh current conditions card.
     */
    fun refreshCurrentConditions() {
        // Re-runs the kept card's render without redoing the styling and data binding that
        // renderCard applied.
        if (currentConditionsCard != null) {
            currentConditionsCard!!.render()
        }
    }

    /** Release all card views and resources. */
    fun releaseCards() {
        // Only the hourly, daily, moon and radar cards get a release call. All card fields keep
        // their references afterwards.
        if (currentConditionsCard != null) {
        }

        if (hourlyForecastCard != null) {
            hourlyForecastCard!!.release()
        }

        if (dailyForecastCard != null) {
            dailyForecastCard!!.release()
        }

        if (comfortCard != null) {
        }

        if (airQualityCard != null) {
        }

        if (uvCard != null) {
        }

        if (windCard != null) {
        }

        if (sunCard != null) {
        }

        if (moonCard != null) {
            moonCard!!.release()
        }

        if (hurricaneCard != null) {
        }

        if (radarCard != null) {
            radarCard!!.release()
        }

        if (adCard != null) {
        }
    }

    /** Clear native ad layout references. */
    fun clearNativeAdLayouts() {
        // Only drops the references. The layouts themselves remain in the root view.
        if (nativeAdLayout1 != null) {
            nativeAdLayout1 = null
        }
        if (nativeAdLayout2 != null) {
            nativeAdLayout2 = null
        }
        if (nativeAdLayout3 != null) {
            nativeAdLayout3 = null
        }
    }

    /**
     * These helpers take the renderer as a parameter, so posted lambdas and outside callers can
     * reach its private fields. The companion keeps no state of its own.
     */
    companion object {
        /**
         * Load native ad placements for this page.
         */
        fun loadNativeAds(renderer: WeatherCardsRenderer) {
            // With no network or ads disabled, no layouts are looked up and the three layout
            // fields keep their old values.
            if (DeviceUtils.isNetworkAvailable() && DeviceUtils.isAdsEnabled()) {
                val rand = Random()
                // value is uniform in 1..100. It picks the first ad set at 50/50 ("1" for 1..50,
                // "1_b" for 51..100), and the same number is compared with each placement's
                // percentage in loadNativeAd.
                val value = rand.nextInt(100) + 1

                val adIds1: IntArray
                if (value <= 50) {
                    adIds1 = UnitSettings.getAdIds("1")

                    // renderData is force-unwrapped for logging. This runs as a posted block from
                    // render, after the fields were stored.
                    AppLog.log(
                        renderer.renderData!!.activity,
                        "[nad] loading 1"
                    )
                } else {
                    adIds1 = UnitSettings.getAdIds("1_b")

                    AppLog.log(
                        renderer.renderData!!.activity,
                        "[nad] loading 1_b"
                    )
                }

                // Each IntArray is read as index 0, a layout index for nativeAdLayoutId that
                // loadNativeAd also requires to be non-zero, and index 1, a priority that picks
                // the native config.
                val adIds2 = UnitSettings.getAdIds("2")
                val adIds3 = UnitSettings.getAdIds("3")

                if (renderer.renderData!!.activity != null && !renderer.renderData!!.activity!!.isFinishing) {
                    AppLog.log(
                        renderer.renderData!!.activity, "[wfcc] loading nad..."
                    )

                    // An index outside 0..7 falls back to layoutNad01, so two placements can
                    // resolve to the same layout.
                    renderer.nativeAdLayout1 =
                        renderer.rootView!!.findViewById<RelativeLayout>(
                            nativeAdLayoutId(adIds1[0])
                        )
                    renderer.nativeAdLayout2 =
                        renderer.rootView!!.findViewById<RelativeLayout>(
                            nativeAdLayoutId(adIds2[0])
                        )
                    renderer.nativeAdLayout3 =
                        renderer.rootView!!.findViewById<RelativeLayout>(
                            nativeAdLayoutId(adIds3[0])
                        )

                    // Each lookup result is force-unwrapped, so every resolved id must exist in
                    // the root view before styling.
                    renderer.styleNativeAdLayout(renderer.nativeAdLayout1!!)
                    renderer.styleNativeAdLayout(renderer.nativeAdLayout2!!)
                    renderer.styleNativeAdLayout(renderer.nativeAdLayout3!!)

                    // A threshold of 100 always passes, because value is at most 100. Native_1
                    // therefore loads whenever its layout index is non-zero.
                    renderer.loadNativeAd(
                        value, adIds1, "Native_1",
                        renderer.nativeAdLayout1!!, adIds1[1], 100L
                    )
                    // Example: value 37 and a remote percentage of 30 skips Native_2, while a
                    // percentage of 40 loads it.
                    renderer.loadNativeAd(
                        value, adIds2, "Native_2",
                        renderer.nativeAdLayout2!!, adIds2[1],
                        RemoteConfigManager.getInstance().getAdNad2Perc().toLong()
                    )
                    renderer.loadNativeAd(
                        value, adIds3, "Native_3",
                        renderer.nativeAdLayout3!!, adIds3[1],
                        RemoteConfigManager.getInstance().getAdNad3Perc().toLong()
                    )
                }
            }
        }

        /**
         * Load the radar map fragment after initial card render.
         */
        fun loadRadarMap(renderer: WeatherCardsRenderer) {
            // Needs a radar card from renderCard, its inflated root, a live activity and the
            // remote radar flag, which is checked again here even though renderCard only makes the
            // card when it is on.
            if (renderer.radarCard != null
                && renderer.radarCard!!.rootView != null
                && renderer.radarCard!!.renderData.activity != null
                && !renderer.radarCard!!.renderData.activity!!.isFinishing
                && RemoteConfigManager.getInstance().isRadarOnMainEnabled()
            ) {
                // Reveals the radar layout inside the card before the map is attached.
                renderer.radarCard!!.showLayout(R.id.radarLayout)

                val txtTitle =
                    renderer.radarCard!!.rootView!!.findViewById<TextView>(R.id.radar_title)
                txtTitle.typeface = renderer.radarCard!!.renderData.regularFont

                val btnLaunchRadar =
                    renderer.radarCard!!.rootView!!.findViewById<View>(R.id.btnLaunchRadar)

                val colors: Colors? = renderer.radarCard!!.renderData.colors
                if (colors != null) {
                    txtTitle.setTextColor(colors.titleColor)
                }

                val activity: Activity? = renderer.radarCard!!.renderData.activity

                try {
                    // The activity was checked non-null in the guard above. This flushes pending
                    // framework fragment transactions before the map fragment is added.
                    if (activity!!.fragmentManager != null) {
                        activity.fragmentManager.executePendingTransactions()
                    }

                    // Only add the map while the host fragment is attached.
                    if (renderer.radarCard!!.renderData.hostFragment.isAdded) {
                        val fm: FragmentManager =
                            renderer.radarCard!!.renderData.hostFragment.childFragmentManager

                        // A new map fragment is made on every call and replaces whatever sits in
                        // R.id.map_fragment under the "map_fragment" tag. commitAllowingStateLoss
                        // does not throw when the host state was already saved.
                        val mapFragment = SupportMapFragment.newInstance()
                        fm.beginTransaction()
                            .replace(R.id.map_fragment, mapFragment, "map_fragment")
                            .commitAllowingStateLoss()
                        // Runs the replace at once, so the fragment is attached before getMapAsync
                        // is requested.
                        fm.executePendingTransactions()

                        if (mapFragment != null) {
                            // Below Android M, permissions are granted at install. From M on, a
                            // granted fine or coarse location permission is needed. Without one,
                            // the map fragment stays in place but setupMap is never called.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                || FineLocationPermission.check(activity) == PackageManager.PERMISSION_GRANTED
                                || CoarseLocationPermission.check(activity) == PackageManager.PERMISSION_GRANTED
                            ) {
                                // Captured in a val so the async callback sets up this card, even
                                // if a later render replaces the radarCard field.
                                val card = renderer.radarCard!!
                                mapFragment.getMapAsync { googleMap ->
                                    RadarCard.setupMap(
                                        card, btnLaunchRadar, googleMap
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Render a card posted to the root view.
         */
        fun renderCardDeferred(
            renderer: WeatherCardsRenderer,
            inflater: LayoutInflater,
            cardParams: LinearLayout.LayoutParams,
            slot: Int,
            cardId: String,
            premiumUser: Boolean
        ) {
            // Called from runnables posted in render with the slot and id fixed at post time. It
            // uses the renderer's fields as they are when it runs.
            renderer.renderCard(slot, inflater, cardParams, cardId, premiumUser)
        }

        /**
         * Render the ad card posted to the root view.
         */
        fun renderAdCard(
            renderer: WeatherCardsRenderer,
            renderData: CardRenderData,
            rootView: View,
            inflater: LayoutInflater,
            cardParams: LinearLayout.LayoutParams
        ) {
            // The ad card goes into R.id.cardContainer, not into a slot container, and is rendered
            // right after inflation.
            renderer.adCard = AdCard(renderData, rootView)
            renderer.inflateInto(inflater, cardParams, R.id.cardContainer, R.layout.wcvi_appinfo)
            if (renderer.adCard != null) {
                renderer.adCard!!.render()
            }
        }

        /** Map ad index to layout ID. */
        private fun nativeAdLayoutId(index: Int): Int {
            // Indexes 0..7 map to their own layouts. Any other value reuses layoutNad01.
            when (index) {
                0 -> return R.id.layoutNad00
                1 -> return R.id.layoutNad01
                2 -> return R.id.layoutNad02
                3 -> return R.id.layoutNad03
                4 -> return R.id.layoutNad04
                5 -> return R.id.layoutNad05
                6 -> return R.id.layoutNad06
                7 -> return R.id.layoutNad07
                else -> return R.id.layoutNad01
            }
        }
    }

    /**
     * Render a single card by index.
     */
    private fun renderCard(
        slot: Int,
        inflater: LayoutInflater,
        cardParams: LinearLayout.LayoutParams,
        cardId: String,
        premiumUser: Boolean
    ) {
        // Slots 0–2 have their own containers, pairs 3–4, 6–7 and 9–10 share one, and slot 11 or
        // higher all go to cardContainer08. inflateInto appends, so cards sharing a container
        // stack in slot order.
        val containerId = when (slot) {
            0 -> R.id.cardContainer00
            1 -> R.id.cardContainer01
            2 -> R.id.cardContainer02
            3, 4 -> R.id.cardContainer03
            5 -> R.id.cardContainer04
            6, 7 -> R.id.cardContainer05
            8 -> R.id.cardContainer06
            9, 10 -> R.id.cardContainer07
            else -> R.id.cardContainer08
        }

        // Stays 0 for ids without a branch, such as cardId(12), and those ids are not inflated
        // below.
        var layoutId = 0
        if (cardId == StringUtils.cardId(1)) {
            layoutId = R.layout.wcvi_current_conditions
        } else if (cardId == StringUtils.cardId(2)) {
            layoutId = R.layout.wcvi_daily_forecast_list
        } else if (cardId == StringUtils.cardId(3)) {
            layoutId = R.layout.wcvi_hourly_forecast
        } else if (cardId == StringUtils.cardId(4)) {
            // The premiumUser flag passed from render picks between the full layout and its _ad
            // variant for cardId(4), (5), (13) and (10).
            layoutId = if (premiumUser)
                R.layout.wcvi_air_quality
            else
                R.layout.wcvi_air_quality_ad
        } else if (cardId == StringUtils.cardId(5)) {
            layoutId = if (premiumUser)
                R.layout.wcvi_comfort_forecast_ext
            else
                R.layout.wcvi_comfort_forecast
        } else if (cardId == StringUtils.cardId(6)) {
            layoutId = R.layout.wcvi_wind_forecast
        } else if (cardId == StringUtils.cardId(7)) {
            layoutId = R.layout.wcvi_sun
        } else if (cardId == StringUtils.cardId(8)) {
            layoutId = R.layout.wcvi_moon
        } else if (cardId == StringUtils.cardId(13)) {
            layoutId = if (premiumUser)
                R.layout.wcvi_minute_forecast
            else
                R.layout.wcvi_minute_forecast_ad
        } else if (cardId == StringUtils.cardId(9)) {
            layoutId = R.layout.wcvi_uv_forecast
        } else if (cardId == StringUtils.cardId(10)) {
            layoutId = if (premiumUser)
                R.layout.wcvi_hurricane_tracker
            else
                R.layout.wcvi_hurricane_tracker_ad
        } else if (cardId == StringUtils.cardId(11)) {
            layoutId = R.layout.wcvi_radar
        }

        // render the cards
        if (cardId == StringUtils.cardId(1)) {
            // The card is constructed before its layout is inflated, and all its views are looked
            // up in the shared root view afterwards.
            currentConditionsCard = CurrentConditionsCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            val card = currentConditionsCard
            if (card != null) {
                val data = card.renderData
                val activity = data.activity
                if (activity != null && !activity.isFinishing) {
                    val root = card.rootView!!
                    // Colors, the weather result and resources are force-unwrapped below, so this
                    // card needs all three in the render data.
                    val colors = data.colors!!
                    val condition = data.currentCondition
                    val currentLayout = root.findViewById<View>(R.id.currentConditionsLayout)
                    val txtTemperature = root.findViewById<TextView>(R.id.fccTemperature)
                    val txtDegree = root.findViewById<TextView>(R.id.fccDegreeText)
                    val txtCondition = root.findViewById<TextView>(R.id.fccCondition)
                    val txtDewPoint = root.findViewById<TextView>(R.id.fcDewPoint)
                    val txtWind = root.findViewById<TextView>(R.id.fcWind)
                    val txtFeelsLike = root.findViewById<TextView>(R.id.fcFeelsLike)
                    val txtHumidity = root.findViewById<TextView>(R.id.fcHumidity)
                    val txtHi = root.findViewById<TextView>(R.id.fccHi)
                    val txtLo = root.findViewById<TextView>(R.id.fccLo)
                    val txtLastUpdate = root.findViewById<TextView>(R.id.fccLastUpdate)
                    val txtAttribution = root.findViewById<TextView>(R.id.attributionLink)
                    val txtPressure = root.findViewById<TextView>(R.id.fcPressure)
                    val txtVisibility = root.findViewById<TextView>(R.id.fcVisibility)
                    val txtPrecipitation = root.findViewById<TextView>(R.id.fcPrecipitation)
                    val txtLocalTime = root.findViewById<TextView>(R.id.fccLocalTime)
                    txtLocalTime.typeface = data.regularFont
                    txtLocalTime.setTextColor(colors.textColor)
                    txtTemperature.typeface = data.temperatureFont
                    txtDegree.typeface = data.temperatureFont
                    txtCondition.typeface = data.regularFont
                    txtDewPoint.typeface = data.regularFont
                    txtWind.typeface = data.regularFont
                    txtFeelsLike.typeface = data.regularFont
                    txtHumidity.typeface = data.regularFont
                    txtHi.typeface = data.regularFont
                    txtLo.typeface = data.regularFont
                    txtLastUpdate.typeface = data.regularFont
                    txtAttribution.typeface = data.regularFont
                    txtPressure.typeface = data.regularFont
                    txtVisibility.typeface = data.regularFont
                    txtPrecipitation.typeface = data.regularFont
                    txtTemperature.setTextColor(colors.temperatureColor)
                    txtDegree.setTextColor(colors.temperatureColor)
                    txtCondition.setTextColor(colors.textColor)
                    txtDewPoint.setTextColor(colors.textColor)
                    txtWind.setTextColor(colors.textColor)
                    txtFeelsLike.setTextColor(colors.textColor)
                    txtHumidity.setTextColor(colors.textColor)
                    txtHi.setTextColor(colors.temperatureColor)
                    txtLo.setTextColor(colors.lowTemperatureColor)
                    txtLastUpdate.setTextColor(colors.textColor)
                    txtAttribution.setTextColor(colors.textColor)
                    txtPressure.setTextColor(colors.textColor)
                    txtVisibility.setTextColor(colors.textColor)
                    txtPrecipitation.setTextColor(colors.textColor)
                    val imgIcon = root.findViewById<ImageView>(R.id.imgIcon)
                    val todayForecast = data.weatherResult!!.todayForecast
                    // Sets the fixed top margin first. An animated background then overrides it
                    // with the animation margin and hides the icon, which keeps its space as
                    // INVISIBLE.
                    val layoutParams = currentLayout.layoutParams as LinearLayout.LayoutParams
                    layoutParams.topMargin =
                        data.resources!!.getDimension(R.dimen.wcv_fixed_content_top_margin).toInt()
                    currentLayout.layoutParams = layoutParams
                    // animated backgrounds take the icon's place
                    if (WeatherBackgrounds.isAnimated(WeatherBackgrounds.getCurrent(activity).themeId)) {
                        layoutParams.topMargin =
                            data.resources!!.getDimension(R.dimen.wcv_animation_content_top_margin).toInt()
                        currentLayout.layoutParams = layoutParams
                        imgIcon.visibility = View.INVISIBLE
                    } else {
                        imgIcon.visibility = View.VISIBLE
                    }
                    root.findViewById<ConstraintLayout>(R.id.detailsLayout)
                        .setBackgroundColor(colors.backgroundColor)
                    // The card's own render runs after styling. The icon, texts and visibilities
                    // set below are written after it.
                    card.render()
                    if (!data.useDrawableIcons) {
                        imgIcon.setImageResource(
                            UnitSettings.getWeatherIconResource(activity, condition.conditionId, data.isNight)
                        )
                    } else {
                        imgIcon.setImageDrawable(
                            UnitSettings.getWeatherIconDrawable(activity, condition.conditionId, data.isNight)
                        )
                    }
                    // Weather code 12 shows the condition text as delivered. Other codes map
                    // conditionId and isNight through getConditionText.
                    if (data.weatherCode == 12) {
                        txtCondition.text = condition.conditionText
                    } else {
                        txtCondition.text =
                            StringUtils.getConditionText(activity, condition.conditionId, data.isNight)
                    }
                    // The raw speed is tagged " kmph" before being converted to data.windUnit.
                    val windSpeed = WeatherFormat.formatWindSpeed(
                        activity, condition.windSpeed + " kmph", data.windUnit, true, false
                    )
                    val windDirection = WeatherFormat.getWindDirectionText(
                        activity, WeatherFormat.parseWindDirection(condition.windDirection)
                    )
                    var precipitationValue = "0"
                    // A speed of exactly "0" shows the speed alone, without a direction.
                    if (condition.windSpeed == "0") {
                        txtWind.text = windSpeed
                    } else {
                        txtWind.text = "$windSpeed $windDirection"
                    }
                    // The unit letter comes from UnitSettings.isCelsius, while the values are
                    // converted with data.temperatureUnit.
                    val degreeUnit = if (UnitSettings.isCelsius(activity)) "C" else "F"
                    txtDewPoint.text = WeatherFormat.convertTemperature(
                        condition.dewPoint.toFloat(), data.temperatureUnit
                    ).toString() + "\u00b0" + degreeUnit
                    var high = WeatherFormat.convertTemperature(todayForecast.tempMax, data.temperatureUnit)
                    var low = WeatherFormat.convertTemperature(todayForecast.tempMin, data.temperatureUnit)
                    val current = WeatherFormat.convertTemperature(condition.temperature, data.temperatureUnit)
                    // Widens the day range to include the current reading. Example: max 20, min 10
                    // and current 22 show high 22 and low 10.
                    if (current > high) {
                        high = current
                    }
                    if (current < low) {
                        low = current
                    }
                    // toLong drops the fraction before formatting, so 21.7 shows as 21. If
                    // formatting fails, the unformatted value is shown.
                    val format: NumberFormat = DecimalFormat("#")
                    val temperatureText = try {
                        format.format(current.toLong())
                    } catch (e: Exception) {
                        "" + current
                    }
                    txtTemperature.text = temperatureText
                    txtDegree.text = "\u00b0" + degreeUnit
                    txtHi.text = WeatherFormat.formatTemperature(high, data.temperatureUnit)
                    txtLo.text = WeatherFormat.formatTemperature(low, data.temperatureUnit)
                    // Normalizes a null feels-like value to empty on the shared condition object.
                    // An empty value hides the row.
                    if (condition.feelsLike == null) {
                        condition.feelsLike = ""
                    }
                    if ("" != condition.feelsLike) {
                        // Entry 10 of forecast_strings is the format for feels-like, and entry 5
                        // below is the format for humidity.
                        txtFeelsLike.text = String.format(
                            activity.resources.getStringArray(R.array.forecast_strings)[10],
                            WeatherFormat.getTemperatureString(
                                condition.feelsLike!!.toFloat(), data.temperatureUnit, true
                            )
                        )
                    } else {
                        txtFeelsLike.visibility = View.GONE
                    }
                    txtHumidity.text = String.format(
                        activity.resources.getStringArray(R.array.forecast_strings)[5],
                        condition.humidity + "%"
                    )
                    val weatherCode = data.weatherCode
                    // Code 12 reads pressure from day details. Codes accepted by hasPressure use
                    // sea-level or station pressure per data.useSeaLevelPressure, and all other
                    // codes hide the row.
                    if (weatherCode == 12) {
                        txtPressure.text = WeatherFormat.formatPressure(
                            activity, data.weatherResult!!.dayDetails!!.pressure, data.pressureUnit
                        )
                    } else if (WeatherFormat.hasPressure(weatherCode)) {
                        txtPressure.text = if (data.useSeaLevelPressure)
                            WeatherFormat.formatPressure(activity, condition.seaLevelPressure, data.pressureUnit)
                        else
                            WeatherFormat.formatPressure(activity, condition.pressure, data.pressureUnit)
                    } else {
                        txtPressure.visibility = View.GONE
                    }
                    // Visibility is shown only for codes 7 (from the condition) and 12 (from day
                    // details). Otherwise the row is hidden.
                    if (weatherCode == 7) {
                        txtVisibility.text = String.format(
                            data.resources!!.getString(R.string.fc_visibility_param),
                            WeatherFormat.formatVisibility(activity, condition.visibility, data.visibilityUnit)
                        )
                    } else if (weatherCode == 12) {
                        txtVisibility.text = String.format(
                            data.resources!!.getString(R.string.fc_visibility_param),
                            WeatherFormat.formatVisibility(
                                activity, data.weatherResult!!.dayDetails!!.visibility, data.visibilityUnit
                            )
                        )
                    } else {
                        root.findViewById<View>(R.id.fcVisibility).visibility = View.GONE
                    }
                    val precipitationText: String
                    // Codes 7 and 2 show the current hour's precipitation probability, rounded
                    // (37.6 gives 38%). If reading it fails, the "0" default gives "0%".
                    if (weatherCode == 7 || weatherCode == 2) {
                        val result = data.weatherResult!!
                        val hourIndex = WeatherFormat.getCurrentHourIndex(activity, result, data.dayIndex)
                        try {
                            precipitationValue = "" + Math.round(
                                result.hourlyForecast.getHour(hourIndex).precipitationProb.toFloat()
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        precipitationText = precipitationValue + "%"
                    } else {
                        // Other codes show the formatted precipitation amount in the user's
                        // precipitation unit.
                        precipitationText = WeatherFormat.formatPrecipitation(
                            activity, weatherCode, condition.precipitation, condition.conditionId,
                            condition.temperature,
                            WeatherUtils.getPrecipitationUnitCode(UnitSettings.getPrecipitationUnit(activity))
                        )
                    }
                    txtPrecipitation.text = precipitationText
                    // The attribution view is hidden for this card.
                    root.findViewById<TextView>(R.id.attributionLink).visibility = View.GONE
                }
            }
        } else if (cardId == StringUtils.cardId(2)) {
            dailyForecastCard = DailyForecastCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            val dailyCard = dailyForecastCard
            if (dailyCard != null) {
                val data = dailyCard.renderData
                val activity = data.activity
                if (activity != null && !activity.isFinishing) {
                    // Reveals the daily list layout inside the freshly inflated card before it is
                    // filled.
                    dailyCard.showLayout(R.id.dailyForecastLayout)
                    val root = dailyCard.rootView!!
                    val colors = data.colors!!
                    val txtTitle = root.findViewById<TextView>(R.id.df_title)
                    txtTitle.typeface = data.regularFont
                    txtTitle.setTextColor(colors.titleColor)
                    // With showSeeMore set, both hotspots share data.clickListener and are shown.
                    // Otherwise both hotspots and the see-more layout are hidden.
                    if (data.showSeeMore) {
                        root.findViewById<TextView>(R.id.dfTxtMore).setTextColor(colors.linkColor)
                        root.findViewById<View>(R.id.dfSeeMoreHotSpot).setOnClickListener(data.clickListener)
                        root.findViewById<TextView>(R.id.dfTxtMoreGraphs).setTextColor(colors.linkColor)
                        root.findViewById<View>(R.id.dfMoreGraphsHotSpot).setOnClickListener(data.clickListener)
                        root.findViewById<View>(R.id.dfMoreGraphsHotSpot).visibility = View.VISIBLE
                        root.findViewById<View>(R.id.dfSeeMoreHotSpot).visibility = View.VISIBLE
                    } else {
                        root.findViewById<View>(R.id.dfMoreGraphsHotSpot).visibility = View.GONE
                        root.findViewById<View>(R.id.dfSeeMoreHotSpot).visibility = View.GONE
                        root.findViewById<View>(R.id.dfSeeMoreLayout).visibility = View.GONE
                    }
                    val container: ViewGroup = root.findViewById<LinearLayout>(R.id.df_data_container)
                    // Clears the container, so each pass starts with no rows.
                    container.removeAllViews()
                    val forecasts = data.weatherResult!!.dailyForecasts
                    val rowInflater = activity.layoutInflater
                    // At most 7 rows are drawn, and end is capped at the list size. Example: 10
                    // forecasts with startIndex 5 give end 10 and 5 rows, while startIndex 3 gives
                    // rows 3 to 9.
                    var size = forecasts.size
                    if (size > 7) {
                        size = 7
                    }
                    val end = if (dailyCard.startIndex + size > forecasts.size) {
                        forecasts.size
                    } else {
                        dailyCard.startIndex + size
                    }
                    val rowsWidth =
                        data.resources!!.getDimension(R.dimen.wcv_df_record_width).toInt() * size
                    if (rowsWidth + data.sideMargin < data.screenWidth) {
                        val columnWidth = (data.screenWidth - data.sideMargin * 2) / size
                    }
                    // date starts as now. If a row's date fails to parse, that row shows the
                    // previous row's date, or now for the first row.
                    var date: Date = Calendar.getInstance().time
                    // Forecast dates are parsed with the two-digit-year pattern yyMMdd and shown
                    // with the user's date pattern.
                    val dateParser: DateFormat = SimpleDateFormat("yyMMdd")
                    val dateFormat: DateFormat = SimpleDateFormat(UnitSettings.getDateFormatPattern(activity))
                    val showPrecipitation = WeatherFormat.hasPrecipitationProbability(data.weatherCode)
                    val calendar = Calendar.getInstance()
                    for (index in dailyCard.startIndex until end) {
                        val forecast = forecasts[index]
                        val row = rowInflater.inflate(R.layout.wcvi_daily_record_row, null, false)
                        row.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        val imgIcon = row.findViewById<ImageView>(R.id.icon)
                        val txtDay = row.findViewById<TextView>(R.id.day)
                        val txtDate = row.findViewById<TextView>(R.id.date)
                        val txtHigh = row.findViewById<TextView>(R.id.tempHigh)
                        val txtLow = row.findViewById<TextView>(R.id.tempLow)
                        val txtCondition = row.findViewById<TextView>(R.id.weatherCondition)
                        imgIcon.setOnClickListener(data.clickListener)
                        // The icon's view id becomes the forecast index, which data.clickListener
                        // receives with the clicked view.
                        imgIcon.id = index
                        if (!data.useDrawableIcons) {
                            imgIcon.setImageResource(
                                UnitSettings.getWeatherIconResource(activity, forecast.conditionId, false)
                            )
                        } else {
                            imgIcon.setImageDrawable(
                                UnitSettings.getWeatherIconDrawable(activity, forecast.conditionId, false)
                            )
                        }
                        txtDay.typeface = data.regularFont
                        txtDay.setTextColor(colors.titleColor)
                        txtDay.text = WeatherFormat.getDayName(forecast.dayOfWeek, activity)
                            .uppercase(Locale.getDefault())
                        txtCondition.typeface = data.regularFont
                        txtCondition.setTextColor(colors.titleColor)
                        txtCondition.text = StringUtils.getConditionText(activity, forecast.conditionId, false)
                        txtHigh.typeface = data.regularFont
                        txtHigh.setTextColor(colors.titleColor)
                        txtHigh.text = "" + WeatherFormat.getTemperatureString(
                            forecast.tempMax, data.temperatureUnit, true
                        )
                        txtLow.typeface = data.regularFont
                        txtLow.setTextColor(colors.titleColor)
                        txtLow.text = "" + WeatherFormat.getTemperatureString(
                            forecast.tempMin, data.temperatureUnit, true
                        )
                        txtDate.typeface = data.regularFont
                        txtDate.setTextColor(colors.titleColor)
                        try {
                            date = dateParser.parse(forecast.date)
                        } catch (e1: ParseException) {
                            e1.printStackTrace()
                        }
                        txtDate.text = dateFormat.format(date)
                        calendar.time = date
                        val precipLayout: View = row.findViewById<LinearLayout>(R.id.precipProbLayout)
                        if (showPrecipitation) {
                            val imgPrecip = row.findViewById<ImageView>(R.id.precipIcon)
                            val txtPrecip = row.findViewById<TextView>(R.id.precipProb)
                            txtPrecip.typeface = data.regularFont
                            txtPrecip.setTextColor(colors.titleColor)
                            try {
                                // The probability string is parsed as a float and truncated
                                // ("37.6" gives 37%). A non-numeric value is shown raw with "%"
                                // appended.
                                txtPrecip.text = StringBuilder()
                                    .append(forecast.precipitationProb.toFloat().toInt())
                                    .append("%")
                                    .toString()
                            } catch (e1: NumberFormatException) {
                                e1.printStackTrace()
                                txtPrecip.text = forecast.precipitationProb + "%"
                            }
                            // The snow or rain icon is chosen from the mean of the day's max and
                            // min temperature together with the condition id.
                            imgPrecip.setImageResource(
                                if (WeatherFormat.isSnow(
                                        (forecast.tempMax + forecast.tempMin) / 2.0f, forecast.conditionId
                                    )
                                ) R.drawable.ic_precip_snow else R.drawable.ic_precip_rain
                            )
                        } else {
                            precipLayout.visibility = View.GONE
                        }
                        container.addView(row)
                    }
                    val txtAttribution = root.findViewById<TextView>(R.id.df_attributionLink)
                    txtAttribution.typeface = data.regularFont
                    txtAttribution.setTextColor(colors.textColor)
                    txtAttribution.setOnClickListener(data.clickListener)
                    val res: Resources = data.resources!!
                    // Sources 2, 6, 11 and 12 get their own link strings, and any other source
                    // uses the default link string.
                    val source = WeatherFormat.getAttributionSource(activity, data.weatherCode, data.locationIndex)
                    var link: SpannableString? = null
                    try {
                        val linkText = when (source) {
                            2 -> res.getString(R.string.owm_link)
                            6 -> res.getString(R.string.yrno_link)
                            11 -> res.getString(R.string.wun_link)
                            12 -> res.getString(R.string.nws_link)
                            else -> res.getString(R.string.foreca_link)
                        }
                        link = SpannableString(linkText)
                        // Underlines the whole link text.
                        link.setSpan(UnderlineSpan(), 0, link.length, 0)
                    } catch (e1: Exception) {
                        // the link stays empty
                    }
                    // If the string lookup failed, link is null and the view shows no text but is
                    // still made visible.
                    txtAttribution.text = link
                    txtAttribution.visibility = View.VISIBLE
                }
            }
        } else if (cardId == StringUtils.cardId(3)) {
            hourlyForecastCard = HourlyForecastCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            // The hourly card fills itself in its own render after inflation.
            hourlyForecastCard?.render()
        } else if (cardId == StringUtils.cardId(13)) {
            minuteForecastCard = MinuteForecastCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            val minuteCard = minuteForecastCard
            if (minuteCard != null) {
                val activity = minuteCard.renderData.activity
                if (activity != null && !activity.isFinishing) {
                    // Premium users get the full layout and a button wired with CardClickListener
                    // mode 1. Others get the try layout wired with CardButtonListener mode 3.
                    if (DeviceUtils.isPremium()) {
                        minuteCard.showLayout(R.id.minuteForecastLayout)
                        val button: View? =
                            minuteCard.rootView!!.findViewById<ImageView>(R.id.imgMinuteForecastButton)
                        button?.setOnClickListener(CardClickListener(minuteCard, 1))
                    } else {
                        val tryLayout: View? =
                            minuteCard.rootView!!.findViewById<LinearLayout>(R.id.minf_btnTryLayout)
                        tryLayout?.setOnClickListener(CardButtonListener(minuteCard, 3))
                    }
                }
            }
        } else if (cardId == StringUtils.cardId(4)) {
            airQualityCard = AirQualityCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            airQualityCard?.render()
        } else if (cardId == StringUtils.cardId(5)) {
            comfortCard = ComfortForecastCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            comfortCard?.render()
        } else if (cardId == StringUtils.cardId(6)) {
            windCard = WindForecastCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            windCard?.render()
        } else if (cardId == StringUtils.cardId(7)) {
            sunCard = SunCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            sunCard?.render()
        } else if (cardId == StringUtils.cardId(8)) {
            moonCard = MoonCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            moonCard?.render()
        } else if (cardId == StringUtils.cardId(9)) {
            val weatherCode = renderData!!.weatherCode
            // When UV is not available for this weather code, nothing is inflated, but the slot is
            // still consumed in render.
            if (WeatherFormat.isUvAvailable(weatherCode)) {
                uvCard = UvForecastCard(renderData!!, rootView!!)
                inflateInto(inflater, cardParams, containerId, layoutId)
                uvCard?.render()
            }
        } else if (cardId == StringUtils.cardId(10)) {
            hurricaneCard = HurricaneCard(renderData!!, rootView!!)
            inflateInto(inflater, cardParams, containerId, layoutId)
            hurricaneCard?.render()
        } else if (cardId == StringUtils.cardId(12)) {
            // ignore
        } else if (cardId == StringUtils.cardId(11)) {
            // Only inflates the radar layout. The map itself is attached later through
            // runRadarLoadOnUi and loadRadarMap.
            if (RemoteConfigManager.getInstance().isRadarOnMainEnabled()) {
                radarCard = RadarCard(renderData!!, rootView!!)
                inflateInto(inflater, cardParams, containerId, layoutId)
            }
        }
    }

    /**
     * Inflate a layout into a container.
     */
    private fun inflateInto(
        inflater: LayoutInflater,
        cardParams: LinearLayout.LayoutParams?,
        containerId: Int,
        layoutId: Int
    ) {
        // Inflating with a null parent gives the view no layout params, so the shared card params
        // are set explicitly before adding.
        val layout = inflater.inflate(layoutId, null)

        // The container must exist in the current root view. The card is appended after any
        // earlier card in it, and the container is then made visible.
        val container = rootView!!.findViewById<LinearLayout>(containerId)

        layout.setLayoutParams(cardParams)
        container.addView(layout)
        container.setVisibility(View.VISIBLE)
    }

    /**
     * Load a single native ad into a layout.
     */
    private fun loadNativeAd(
        value: Int,
        adInfo: IntArray,
        adLocation: String,
        nativeAdLayout: RelativeLayout,
        adPriority: Int,
        showOnPerc: Long
    ) {
        // Skips the placement when its layout index is 0 or the page's random value is above its
        // percentage. Example: a threshold of 30 with value 45 loads nothing.
        if (adInfo[0] != 0 && value <= showOnPerc) {
            if (renderData!!.activity != null && !renderData!!.activity!!.isFinishing) {
                val builder = AdConfigBuilder(renderData!!.activity!!)
                builder.setActivityRef(WeakReference<Activity>(renderData!!.activity))
                builder.setContainerId(nativeAdLayout.id)
                builder.setPlacementName(adLocation)
                // Priority 1 requests the "LIST" native config, and any other priority requests
                // "DEFAULT".
                builder.setNativeConfig(if (adPriority == 1) "LIST" else "DEFAULT")
                // The ad is bound to the placement's container id and layout. The created
                // CardNativeAd is not kept by this class.
                CardNativeAd(builder.build(), nativeAdLayout)
            }
        }
    }

    /**
     * Style a native ad layout with colors and margins.
     */
    private fun styleNativeAdLayout(nativeAdLayout: RelativeLayout) {
        // Uses the page's background color and the card margin dimensions, so ads line up with the
        // cards. Colors and resources must be present in the render data.
        val cardBgColor = renderData!!.colors!!.backgroundColor
        nativeAdLayout.setBackgroundColor(cardBgColor)

        val marginTop =
            renderData!!.resources!!.getDimension(R.dimen.wcv_card_margin_top).toInt()
        val marginLeft =
            renderData!!.resources!!.getDimension(R.dimen.wcv_card_margin_left).toInt()
        val marginRight =
            renderData!!.resources!!.getDimension(R.dimen.wcv_card_margin_right).toInt()

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // Left, top and right margins come from the dimensions, and the bottom margin is 0. New
        // LinearLayout params replace whatever the layout had.
        params.setMargins(marginLeft, marginTop, marginRight, 0)
        nativeAdLayout.setLayoutParams(params)
    }
}
