/*
 * Keeps one process-wide ad state behind AdsProvider: a disabled flag that the loads check, the
 * last loaded interstitial, the last exit ad and a weak reference to the current activity. Screens
 * get the single instance through getInstance, which also records the activity when called from
 * one. An interstitial is loaded by loadInterstitial and held until showInterstitial takes it, and
 * the listener hears onAdClosed whenever there is no ad to show, so the caller can move on from
 * that callback. Placement ads are built from AdOptions that fall back to the remembered activity.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.elrilin.ads.admob.AdRequestFactory;
import net.elrilin.ads.share.AdOptions;
import net.elrilin.ads.share.BaseBannerAd;

import java.lang.ref.WeakReference;

/** The app's ads: consent, interstitials, banners, native and rewarded ads. */
public class AdsManager implements AdsProvider {
    private static final String INTERSTITIAL_UNIT = "INTERSTITIAL_GENERAL";

    private static AdsManager instance;

    private boolean adsDisabled;
    private boolean initialized;
    /**
     * A weak reference lets a finished activity be collected, so get() may return null at any
     * time.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private InterstitialAd interstitialAd;
    private ExitAd exitAd;

    private AdsManager() {
    }

    public static AdsManager getInstance(Context context) {
        return getInstance(context, false);
    }

    /**
     * Synchronized so two threads cannot create two instances; DeviceUtils.init runs on every
     * call, not only the first.
     */
    public static synchronized AdsManager getInstance(Context context, boolean fromActivity) {
        if (instance == null) {
            instance = new AdsManager();
        }
        DeviceUtils.init(context);
        if (fromActivity && context instanceof Activity) {
            instance.attachActivity((Activity) context);
        }
        return instance;
    }

    public void setAdsDisabled(boolean disabled) {
        adsDisabled = disabled;
        // Dropping the held interstitial means a later showInterstitial finds nothing, even after
        // ads are enabled again, until a new load.
        if (disabled) {
            interstitialAd = null;
        }
    }

    public boolean isAdsDisabled() {
        return adsDisabled;
    }

    public void init(Application application) {
        // Later calls return at once, so loadInterstitial can call this on every load.
        if (!initialized) {
            MobileAds.initialize(application);
            initialized = true;
        }
    }

    public void attachActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public ConsentForm showConsentForm(Activity activity, ConsentForm.Listener listener) {
        attachActivity(activity);
        ConsentForm form = new ConsentForm(false);
        // The listener is called on the main thread after this method has returned, so the caller
        // already holds the returned form when the callback runs.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(form.isShown()));
        return form;
    }

    @Override
    public boolean isInterstitialLoaded(Application application) {
        return !adsDisabled && interstitialAd != null;
    }

    @Override
    public void loadInterstitial(Application application, Activity activity, InterstitialListener listener) {
        if (activity != null) {
            attachActivity(activity);
        }
        // A disabled load still reports onAdClosed, so a caller waiting to move on is not left
        // waiting.
        if (adsDisabled) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }
        init(application);
        InterstitialAd.load(application, INTERSTITIAL_UNIT, AdRequestFactory.create(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppLog.log(application, "[ads] interstitial not loaded: " + loadAdError);
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    public void showInterstitial(Application application, Activity activity, InterstitialListener listener) {
        // isInterstitialLoaded also checks the disabled flag, so a held ad never shows while ads
        // are disabled.
        InterstitialAd ad = isInterstitialLoaded(application) ? interstitialAd : null;
        if (ad == null || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }
        // The ad is cleared before show so it is never shown twice; the next show needs a new
        // load.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(LoadAdError adError) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        ad.show(activity);
    }

    private AdOptions withActivity(AdOptions options) {
        // Options that already name a live activity pass through unchanged, and so do all options
        // when no activity is remembered. Otherwise a copy is made that keeps every other option
        // and puts in the remembered activity.
        if (options.getActivityReference().get() != null || activityRef.get() == null) {
            return options;
        }
        return new AdOptions(activityRef, options.getNativeConfig(), options.getPlacementName(), options.getPlacementId(),
                options.getAdType(), options.getContainerId(), options.getBannerSize());
    }

    @Override
    public FloatingAd loadFloatingAd(AdOptions options) {
        return adsDisabled ? null : new FloatingAd(withActivity(options));
    }

    @Override
    public ExitAd loadExitAd(AdOptions options) {
        // Remembered so AppExitDialog can fetch it through getExitAd. A load while ads are
        // disabled stores null, and getExitAd hides a stored ad while they are disabled.
        exitAd = adsDisabled ? null : new ExitAd(withActivity(options));
        return exitAd;
    }

    public ExitAd getExitAd() {
        return adsDisabled ? null : exitAd;
    }

    @Override
    public BaseBannerAd loadBanner(AdOptions options, LocationCallback loadListener) {
        return adsDisabled ? null : new BaseBannerAd(withActivity(options), loadListener);
    }

    @Override
    public RewardedAd loadRewardedAd(AdOptions options) {
        return new RewardedAd(withActivity(options));
    }
}
