/*
 * Base for native ad loaders. It holds the placement config, the host's listener and the native ad
 * views received so far, published through LiveData so observers see each new ad. Subclasses
 * override requestAd and setupAdLoader. The base versions only record the status and store the
 * listener.
 */
package net.elrilin.ads.share

import android.util.SparseArray
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData
import app.core.LocationCallback
import app.core.NativeAdViewListener
import com.google.android.gms.ads.nativead.NativeAdView

/** Base of the native ad loaders of each network: holds the placement's config, the host's listener and the ad views loaded so far (by order of arrival). */
open class BaseNativeAdLoader(
    val initCallback: LocationCallback,
    private val adConfig: AdNetworkConfig,
    val adOptions: AdOptions?
) : DefaultLifecycleObserver {

    /**
     * Holds the listener that setupAdLoader passes in; only setCallback can change it.
     */
    class AdCallbackHolder {
        var listener: NativeAdViewListener? = null
            private set

        fun setCallback(callback: NativeAdViewListener?) {
            listener = callback
        }
    }

    private val adCallbackHolder = AdCallbackHolder()
    private val nativeAds = MutableLiveData(SparseArray<NativeAdView>())
    /**
     * The status given to the last requestAd call, or 0 before any call.
     */
    var requestStatus: Int = 0
        private set

    fun getAdConfig(): AdNetworkConfig = adConfig

    fun getAdCallbackHolder(): AdCallbackHolder = adCallbackHolder

    fun getNativeAds(): MutableLiveData<SparseArray<NativeAdView>> = nativeAds

    /**
     * True once at least one ad view has been added.
     */
    fun hasAd(): Boolean = (nativeAds.value?.size() ?: 0) > 0

    open fun requestAd(status: Int) {
        requestStatus = status
    }

    open fun setupAdLoader(adNo: String, isTest: Boolean, callback: NativeAdViewListener, nativeType: String) {
        adCallbackHolder.setCallback(callback)
    }

    fun addNativeAdView(adView: NativeAdView) {
        val ads = nativeAds.value ?: SparseArray()
        // Keys run 0, 1, 2 in order of arrival: with two ads stored, the next one goes under key
        // 2.
        ads.put(ads.size(), adView)
        // Setting the value again, even with the same array, notifies observers. setValue must be
        // called on the main thread.
        nativeAds.value = ads
    }
}
