/*
 * Loads AdMob native ads and renders each one into an inflated layout that is passed to the base
 * loader's ad collection. setupAdLoader must run first: it stores the callback and builds the
 * AdLoader against the activity held by the ad config. After that, requestAd issues load requests.
 * bindNativeAd handles each delivered ad: it picks a layout from nativeType, registers the asset
 * views, fills them and hides the optional ones the ad lacks. onDestroy clears the callback holder
 * and replaces the stored ad list with an empty one.
 */
package net.elrilin.ads.admob

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.core.LocationCallback
import app.core.NativeAdViewListener
import com.zalrotra.d3senseclockweather.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import net.elrilin.ads.share.AdNetworkConfig
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.BaseNativeAdLoader

class AdMobNativeAdLoader(
    adMobInitialization: LocationCallback,
    adNetworkConfig: AdNetworkConfig?,
    adOptions: AdOptions?
) :
    BaseNativeAdLoader(adMobInitialization, adNetworkConfig!!, adOptions) {
    private var adCallback: NativeAdViewListener? = null
    private var adUnitId: String? = null
    private var adLoader: AdLoader? = null

    override fun requestAd(status: Int) {
        super.requestAd(status)
        // adLoader stays null if setupAdLoader returned early or never ran, and then no request is
        // sent.
        if (adLoader != null) {
            adLoader!!.loadAd(AdRequestFactory.create())
        }
    }

    override fun setupAdLoader(
        adNo: String,
        isTest: Boolean,
        callback: NativeAdViewListener,
        nativeType: String
    ) {
        // Skips setup when the activity is gone or finishing, so no loader is built.
        if (getAdConfig().getActivityReference().get() == null ||
            getAdConfig().getActivityReference().get()!!.isFinishing
        ) return
        adCallback = callback
        // Test mode replaces the given adNo with a fixed id.
        adUnitId = if (isTest) "0" else adNo
        adLoader = AdLoader.Builder(
            getAdConfig().getActivityReference().get()!!,
            adUnitId!!
        )
            .forNativeAd { nativeAd -> bindNativeAd(nativeType, nativeAd) }
            .withAdListener(object : AdListener() {

                // Load results are not forwarded anywhere; ads reach the app only through the
                // forNativeAd callback.
                override fun onAdLoaded() {}
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                }
            })
            .build()
    }

    private fun bindNativeAd(nativeType: String, nativeAd: NativeAd) {
        // Drops the ad if the activity has been collected by the time it arrives.
        val context = getAdConfig().getActivityReference().get() ?: return
        val callback = adCallback
        val layout: Int
        // "APP_EXIT" uses the banner layout, "LIST" the list layout, and any other type the
        // default view.
        layout = when (nativeType) {
            "APP_EXIT" -> R.layout.ad_admob_native_banner
            "LIST" -> R.layout.ad_admob_native_view_list
            else -> R.layout.ad_admob_native_view
        }
        val adView = LayoutInflater.from(context)
            .inflate(layout, null, false)
        // The listener receives the whole inflated layout before its assets are filled in.
        callback?.onAdViewCreated(adView)
        // Each layout is expected to contain an ad_view NativeAdView and views with the asset ids
        // below, and the casts that follow rely on their types.
        val adViewContainer = adView.findViewById<NativeAdView>(R.id.ad_view)

        adViewContainer.mediaView = adView.findViewById(R.id.native_media_layout)

        // Register the view used for each individual asset.
        adViewContainer.setHeadlineView(adView.findViewById(R.id.native_title))
        adViewContainer.setBodyView(adView.findViewById(R.id.native_text))
        adViewContainer.setCallToActionView(
            adView.findViewById(R.id.native_cta)
        )
        adViewContainer.setIconView(adView.findViewById(R.id.native_icon_image))
        adViewContainer.setStarRatingView(adView.findViewById(R.id.ad_stars))

        // Kept hidden while the assets are filled, and shown only after setNativeAd registers the
        // ad with the container.
        adViewContainer.visibility = View.GONE
        (adViewContainer.headlineView as TextView).text = nativeAd.headline
        (adViewContainer.bodyView as TextView).text = nativeAd.body
        (adViewContainer.callToActionView as Button).text = nativeAd.callToAction

        // hide the optional assets that the ad does not provide
        val icon: NativeAd.Image? = nativeAd.icon
        // A missing icon or star rating hides its view rather than leaving it empty.
        if (icon == null) {
            adViewContainer.iconView.visibility = View.GONE
        } else {
            val iconView = adViewContainer.iconView as ImageView
            iconView.setImageDrawable(
                icon.drawable
            )
        }
        if (nativeAd.starRating == null) {
            adViewContainer.starRatingView.visibility = View.GONE
        } else {
            val ratingBar = adViewContainer.starRatingView as RatingBar
            // starRating is a Double; for example, 4.5 sets the bar to 4.5f.
            ratingBar.rating = (nativeAd.starRating!!.toFloat())
        }

        adViewContainer.setNativeAd(nativeAd)
        adViewContainer.visibility = View.VISIBLE

        // add the view to our container
        addNativeAdView(adViewContainer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Drops the callback so it is not called after destroy. It then empties the current array
        // and stores a fresh SparseArray; value!! requires the LiveData to already hold an array.
        getAdCallbackHolder().setCallback(null)
        getNativeAds().value!!.clear()
        getNativeAds().value = SparseArray()
    }
}
