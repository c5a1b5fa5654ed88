/*
 * Runs the main forecast screen: a ViewPager holds one fragment page per stored location, and the
 * kind of fragment follows forecastType. A navigation drawer, a bottom toolbar and an options menu
 * sit around the pager. onCreate registers the result launchers, then calls onAppLaunch either at
 * once or only after a consent form. onAppLaunch leads through startInitialFlow either to location
 * setup (permission, location fix, address lookup, first weather load) or to showPageLoadAd, which
 * may show an interstitial before renderMainScreen builds the pager. The selected page lives in
 * the shared static SelectedLocation.index, which pager callbacks, deep links, activity results
 * and the broadcast receiver all read and write. Weather and theme changes come back through
 * weatherCallback, weatherReceiver and handleActivityResult, which call updateView to redraw the
 * background or animation and updateData to rebuild the page fragments.
 */
package com.zalrotra.weatherinterface;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrotra.d3senseclockweather.About;
import com.zalrotra.d3senseclockweather.CheckConsentActivity;
import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.managelocations.ManageLocationsActivity;
import com.zalrotra.d3senseclockweather.preferences.PreferencesActivity;
import com.zalrotra.d3senseclockweather.receivers.BootCompletedReceiver;
import com.zalrotra.d3senseclockweather.services.LiveWallpaperService;
import com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.d3senseclockweather.skinning.weathericons.WeatherIconsPrefs;
import com.zalrotra.d3senseclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.d3senseclockweather.skinning.weatherlayout.WeatherLayoutSelectionActivity;
import com.zalrotra.d3senseclockweather.ui.setup.InitialSetupActivity;
import com.zalrotra.d3senseclockweather.utilities.WebViewActivity;
import com.zalrotra.utilities.GraphicsUtils;
import com.zalrotra.utilities.WeatherSwipeRefreshLayout;
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;
import com.zalrotra.weatherinterface.tryfeaturetimer.TryFeatureTimerActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import net.elrilin.ads.share.BaseBannerAd;
import net.elrilin.ads.share.config.AdConfigBuilder;
import net.elrilin.weather.animation.ui.AnimatedWeatherView;

import app.core.AdType;
import app.core.AdTypeParser;
import app.core.AdsManager;
import app.core.AdsProvider;
import app.core.AlertChannelCleaner;
import app.core.AlertData;
import app.core.AnimationConfigBuilder;
import app.core.AppExitDialog;
import app.core.AppLog;
import app.core.AppLogger;
import app.core.AppPreferences;
import app.core.AppServices;
import app.core.AsyncTaskBase;
import app.core.BackgroundLocationDialog;
import app.core.BannerLoadCallback;
import app.core.BannerRefreshRunnable;
import app.core.BaseFragment;
import app.core.BgPreviewAlarm;
import app.core.BillingManager;
import app.core.CalendarPermissionCallback;
import app.core.CalendarPermissionClickListener;
import app.core.ConsentForm;
import app.core.CurrentConditions;
import app.core.CurrentForecastFragment;
import app.core.DailyForecastFragment;
import app.core.DailyGraphFragment;
import app.core.DeviceUtils;
import app.core.DismissClickListener;
import app.core.WeatherFormat;
import app.core.EventTracker;
import app.core.ExitAd;
import app.core.FloatingAd;
import app.core.ForecastChannelCleaner;
import app.core.ForecastPermissionCallback;
import app.core.ForecastRefreshCallback;
import app.core.ForecastResultCallback;
import app.core.ForecastRunnable;
import app.core.ForecastTask;
import app.core.HourlyForecastFragment;
import app.core.HourlyGraphFragment;
import app.core.HtmlCompatHelper;
import app.core.IconModuleRegistry;
import app.core.IconPreviewAlarm;
import app.core.InterstitialListener;
import app.core.LegacyChannelCleaner;
import app.core.LocaleUtils;
import app.core.LocationCallback;
import app.core.LocationDropdownClickListener;
import app.core.LocationHelper;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.MoonForecastFragment;
import app.core.NetworkUtils;
import app.core.NotificationPermissionClickListener;
import app.core.OkClickListener;
import app.core.PermissionClickListener;
import app.core.PrefsMigration;
import app.core.PromoGate;
import app.core.PurchaseListener;
import app.core.PurchaseState;
import app.core.RateDialog;
import app.core.RemoteConfigManager;
import app.core.ResourceLoader;
import app.core.ScreenshotUtils;
import app.core.SelectedLocation;
import app.core.ServerNames;
import app.core.ServerRequest;
import app.core.StoreLinks;
import app.core.TaskRunner;
import app.core.UnitSettings;
import app.core.UsageStats;
import app.core.WearSync;
import app.core.WeatherBackgroundTheme;
import app.core.WeatherBackgrounds;
import app.core.WeatherData;
import app.core.WeatherRepository;
import app.core.WeatherUtils;
import app.core.WindForecastFragment;

/**
 * Implements PurchaseListener for billing results, View.OnClickListener for the bottom toolbar
 * buttons, ViewPager.OnPageChangeListener to follow the selected location page, and
 * BaseFragment.Callback for actions that page fragments raise.
 */
public class WeatherForecastActivity extends ForecastBaseActivity implements PurchaseListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, BaseFragment.Callback {

    /** The page fragment of a forecast type (2 daily, 3 hourly, 4 wind, 5 hourly graph, 6 daily graph, 7 moon). */
    static BaseFragment newPage(int forecastType) {
        BaseFragment fragment;
        switch (forecastType) {
            case 2:
                fragment = new DailyForecastFragment();
                break;
            case 3:
                fragment = new HourlyForecastFragment();
                break;
            case 4:
                fragment = new WindForecastFragment();
                break;
            case 5:
                fragment = new HourlyGraphFragment();
                break;
            case 6:
                fragment = new DailyGraphFragment();
                break;
            case 7:
                fragment = new MoonForecastFragment();
                break;
            // Type 1 and any value outside 2 to 7 fall back to the current-conditions page, so an
            // unexpected forecastType (for example 0 read from a bundle with no such key) still
            // yields a usable page.
            default:
                fragment = new CurrentForecastFragment();
                break;
        }
        return fragment;
    }

    /**
     * Static so that setSwipeRefreshEnabled can run without an activity instance. Because the
     * reference is weak, the static field does not on its own keep an old activity's layout
     * reachable.
     */
    private static WeakReference<WeatherSwipeRefreshLayout> swipeRefreshRef;
    /**
     * Written only by startLocationSetup and read back by the permission, retry and
     * launch-continuation paths, which run later from callbacks that no longer have the onCreate
     * bundle. Until startLocationSetup has run it is null, or it still holds whatever an earlier
     * instance in the same process stored, since the field is static.
     */
    private static Bundle savedBundle;
    public static final int INITIAL_PAGE = 0;
    ScreenshotShareTask shareTask;
    private Toolbar toolbar;
    private BillingManager billingManager;
    private BillingHelper subscriptionHelper;
    /**
     * windSpeedUnit, pressureUnit and visibilityUnit are unit codes captured by openPreferences
     * just before the settings screen opens. handleActivityResult (result 113) compares them with
     * the stored preferences to see what changed.
     */
    private int windSpeedUnit;
    /**
     * Set whenever a premium or restore-purchases flow is opened. onPurchasesUpdated recreates the
     * activity for an ad_free purchase only when this is true.
     */
    private boolean premiumScreenOpened;
    private int pressureUnit;
    private int visibilityUnit;
    /**
     * Read from "freshInstallation" in onCreate, with a default of true, so the first run on a new
     * install sees true. runStartupTasks then stores false and turns the weather toolbar on.
     */
    private boolean freshInstall;
    private AppPreferences prefs;
    private AnimatedWeatherView animationView;
    private ImageView overlayView;
    private WeatherSwipeRefreshLayout swipeRefresh;
    private Menu optionsMenu;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private FloatingAd adBanner;
    private ForecastPagerAdapter pagerAdapter;
    IconModuleRegistry iconModules;
    private ViewPager viewPager;
    private WeatherForecastViewModel viewModel;
    private Timer adTimeoutTimer;
    /**
     * adShownPending and previewAdShown are reset at the start of every onResume. They are set
     * when a premium preview trial starts or when the trial count is used up, and at the end of
     * onResume they decide which info dialog is shown.
     */
    boolean adShownPending;
    /**
     * Set by AdTimeoutTask when the app-open interstitial takes longer than the configured
     * timeout. After that, a late onAdLoaded shows nothing.
     */
    private boolean adLoadTimedOut;
    boolean previewAdShown;
    public ExitAd exitAd;
    private ActivityResultLauncher<String[]> multiplePermissionLauncher;
    private ActivityResultLauncher<String> calendarPermissionLauncher;
    private ActivityResultLauncher<Intent> activityLauncher;
    private ActivityResultLauncher<Intent> tryFeatureLauncher;
    private ActivityResultLauncher<Intent> setupLauncher;
    private ActivityResultLauncher<String> notificationPermissionLauncher;
    private AdsManager adsManager;
    private ConsentForm consentDialog;
    /**
     * When false, every pager page is a CurrentForecastFragment, loadFragments does nothing, and
     * the other forecast types open in WeatherDetailActivity through openWeatherDetail instead.
     */
    private boolean weatherToolbarEnabled = false;
    /**
     * Latitude and longitude of the selected location joined as a string, refreshed by every
     * updateView. Results 113 and 121 compare it with getLocationKey to find out whether the
     * location moved and new weather is needed.
     */
    private String lastLocationKey = "";
    boolean appLaunched = false;
    /**
     * Copy of the persisted "stat_lu_num_launches" counter. showPageLoadAd and onStart require it
     * to exceed the configured launch threshold before an app-open interstitial may show.
     */
    private long launchCount = 0L;
    /**
     * Makes onResume's billing and messaging setup run once per instance. onBillingInitialized
     * also sets it, which skips that block.
     */
    private boolean resumeDone = false;
    /**
     * How many more times the settings badge stays shown. onCreateOptionsMenu sets it to 1 when
     * new themes appear, and opening the background selection counts it down and stores the new
     * value.
     */
    private int badgeRemaining = 0;
    TaskRunner screenshotHelper = new TaskRunner();
    /**
     * 1 selects the hourly graph page (forecast type 5) and 2 the daily graph page (type 6).
     * openGraphs, onClick and updateToolbarButtons all read or set it.
     */
    int graphType = 1;
    private boolean useCelsius = false;
    private String backgroundTheme = "";
    private String iconsTheme = "";
    /**
     * serverType and useNws are snapshots of the weather source settings. When the settings screen
     * returns, a difference in either triggers a forced reload of every location.
     */
    private int serverType = 7;
    private boolean useNws = false;
    /**
     * Page kind shown in the pager, using the same codes as newPage. It drives getItem and
     * getItemPosition in the adapter and the toolbar highlight, and onPause persists it.
     */
    private int forecastType = 1;
    /**
     * Location count captured before screens that can add or remove locations. A different live
     * count later means the pager must be refreshed and the page index reset.
     */
    private int locationCount = 0;
    private String language = "";
    private int iconThemeId = 0;
    private boolean rendered = false;
    /**
     * Read from the launch intent in onCreate, -1 when the extra is absent, and passed on
     * unchanged to PreferencesActivity.
     */
    int widgetId = -1;
    int widgetSize = -1;
    boolean animationSounds = false;
    /**
     * Counts onPageSelected calls. The scroll floating ad fires only when the count equals the
     * configured page count exactly, so it fires at most once per activity instance.
     */
    int pageScrollCount = 0;
    /**
     * Counts floating ads shown by showFloatingAd. Once it reaches the configured maximum, later
     * actions show none.
     */
    int adScrollCount = 0;
    /**
     * Placeholder size in pixels until onResume reads the real screen size. Background drawables
     * and weather animations are sized from it.
     */
    int[] screenSize = {480, 800};
    private ProgressDialog progressDialog = null;
    /**
     * Maps pager positions to their live fragments. instantiateItem fills it, destroyItem removes
     * entries, and getFragment, onPageSelected and onSaveInstanceState read it.
     */
    private final SparseArray<Fragment> fragmentCache = new SparseArray<>();
    /**
     * Stays true until showPageLoadAd runs. While it is true, onStart skips its app-open
     * interstitial and handleActivityResult treats interstitials as unavailable after launch.
     */
    private boolean firstStart = true;
    /**
     * Set before the activity opens one of its own screens. The next onStart skips its
     * interstitial check and clears the flag, so coming back from an in-app screen shows no
     * app-open ad.
     */
    private boolean suppressOnStart = false;
    ForecastResultCallback multiPermissionCallback = new ForecastResultCallback(this, 0);
    ForecastPermissionCallback notificationCallback = new ForecastPermissionCallback(this, 0);
    CalendarPermissionCallback calendarPermissionCallback = new CalendarPermissionCallback(4);

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the screen is in
     * the foreground. A null intent or action is ignored, and so is the time-changed action that
     * is also registered.
     */
    private final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.zalrotra.3ds.WEATHER_UPDATED":
                        AppLog.d(context, "[wfa] [bmwu] got weather update");
                        // A live count different from the snapshot means a location was added or
                        // removed. The pager is refreshed and the last page is selected: growing
                        // from 2 to 3 locations selects index 2.
                        if (LocationRepository.getInstance(getApplicationContext()).getCount() != locationCount) {
                            AppLog.d(getApplicationContext(), "[wfa] got weather from location add");
                            notifyPagerChanged(WeatherForecastActivity.this);
                            locationCount = LocationRepository.getInstance(getApplicationContext()).getCount();
                            SelectedLocation.index = 0;
                            try {
                                SelectedLocation.index = LocationRepository.getInstance(getApplicationContext()).getCount() - 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setCurrentPageIndex(SelectedLocation.index);
                        }
                        updateView("weather updated", false);
                        updateData("weather updated", false);
                        break;
                    // Redraws only when page 0 is selected. The same action arriving while another
                    // page is shown changes nothing here.
                    case "com.zalrotra.3ds.LOCATION_UPDATED":
                        if (SelectedLocation.index == 0) {
                            AppLog.d(getApplicationContext(), "[wfa] updating location menu");
                            updateView("weather updated", false);
                            updateData("weather updated", false);
                        }
                        break;
                    // This is the broadcast that weatherCallback itself sends after a successful
                    // request, so a finished refresh redraws the screen through this path while
                    // the receiver is registered.
                    case "update_weather":
                        AppLog.d(getApplicationContext(), "[wfa] updating weather");
                        updateViewAndData("got weather", false);
                        break;
                    // Stores the theme id (as a string) and the package name, applies them, and
                    // then rebuilds only the page fragments. Any exception is printed and the
                    // broadcast is otherwise dropped.
                    case "com.zalrotra.set.background":
                        AppLog.d(getApplicationContext(), "[wfa] [wbg] got bg broadcast");
                        try {
                            int themeId = intent.getIntExtra("themeId", -1);
                            String packageName = intent.getStringExtra("packageName");
                            AppLog.d(getApplicationContext(), "[wfa] [wbg] applying theme " + themeId + ", " + packageName);
                            AppPreferences.getInstance().putString(WeatherForecastActivity.this, "weatherBackgroundTheme", "" + themeId);
                            AppPreferences.getInstance().putString(WeatherForecastActivity.this, "weatherThemePackageName", packageName);
                            WeatherBackgrounds.apply(WeatherForecastActivity.this, themeId, packageName);
                            updateData("bdcst", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * After a banner loads, it re-applies the ad layout visibility and hides one of its first two
     * children. If child 0 carries the "custom_banner" tag, child 0 is hidden; otherwise child 1
     * is hidden. It acts only when the layout has more than one child.
     */
    LocationCallback bannerListener = new LocationCallback() {
        @Override
        public void onBannerLoaded(BaseBannerAd baseBannerAd) {
            AppLog.d(WeatherForecastActivity.this, "[ads] bannerlistener.onLoad");
            ViewGroup adLayout = setupAdLayout(WeatherForecastActivity.this);
            baseBannerAd.loadListener = null;
            if (adLayout != null && adLayout.getChildCount() > 1) {
                View v = adLayout.getChildAt(0);
                if (v.getTag() != null && v.getTag() instanceof String && v.getTag().equals("custom_banner")) {
                    v.setVisibility(View.GONE);
                } else {
                    adLayout.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Counts address lookups that finished without a stored first location. It is read and written
     * through the static getRetryCount and setRetryCount.
     */
    private int retryCount = 0;

    /**
     * Used on the offline init screen: it brings back the spinner, hides the button and starts
     * location setup again, passing true for the permission flag.
     */
    private final View.OnClickListener retryClickListener = v -> {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        findViewById(R.id.btnRetry).setVisibility(View.GONE);
        startLocationSetup(savedBundle, true);
    };

    /**
     * Receives the address lookup started in onLocationResult. It sets the default units for the
     * country first, so useCelsius reflects them. If the repository still has no location 0, it
     * counts a retry and posts CallbackRunnable code 1; otherwise it records "location_init" and
     * runs ActivityRunnable code 3 on the UI thread.
     */
    LocationCallback locationResultListener = new LocationCallback() {
        @Override
        public void onAddressesFound(List<Address> addresses, boolean isGps) {
            WeatherUtils.setDefaultUnitsByCountry(getApplicationContext());
            useCelsius = UnitSettings.isCelsius(getApplicationContext());
            if (LocationRepository.getInstance(getApplicationContext()).getLocation(0) == null) {
                retryCount++;
                new Handler(Looper.getMainLooper()).post(new CallbackRunnable(WeatherForecastActivity.this, 1));
                return;
            }
            prefs.putBoolean(getApplicationContext(), "location_init", true);
            AppLog.d(getApplicationContext(), "[wfa] init weather");
            runOnUiThread(new ActivityRunnable(WeatherForecastActivity.this, 3));
        }
    };

    private final ForecastResultCallback tryFeatureResultCallback = new ForecastResultCallback(this, 1);
    private final ForecastPermissionCallback setupResultCallback = new ForecastPermissionCallback(this, 1);
    private final ForecastRefreshCallback launchResultCallback = new ForecastRefreshCallback(this, 0);
    private final Object updateLock = new Object();

    /**
     * Receives the result of every ServerRequest.requestWeather call made by refreshWeather. It
     * dismisses the progress dialog first, so the spinner goes away whether the request succeeded
     * or failed.
     */
    final LocationCallback weatherCallback = new LocationCallback() {
        @Override
        public void onWeatherUpdated(Context context, int index, boolean success) {
            runOnUiThread(new CallbackRunnable(WeatherForecastActivity.this, 0));
            AppLog.d(getApplicationContext(), "[wfa] got weather, i=" + index + ", " + success);
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On failure it posts UiRunnable code 1 and stops. The "update_weather" broadcast is
            // not sent, so the screen keeps its old data.
            if (!success) {
                runOnUiThread(new UiRunnable(WeatherForecastActivity.this, 1));
                return;
            }
            try {
                // Only a result reported for index 0 also calls ServerRequest.notifyUpdate. Every
                // successful result sends the "update_weather" broadcast that weatherReceiver
                // turns into a redraw.
                if (index == 0) {
                    ServerRequest.notifyUpdate(getApplicationContext(), null);
                    AppLog.d(context, "[wear] updating wear");
                    synchronized (WearSync.getInstance(getApplicationContext())) {
                    }
                }
                sendBroadcast(new Intent("update_weather"));
                runOnUiThread(new ActivityRunnable(WeatherForecastActivity.this, 5));
            } catch (Exception e) {
                // Any exception while broadcasting or notifying is logged through AppLog, and the
                // callback returns normally.
                AppLog.logException(e, context);
            }
        }
    };

    /**
     * Its item ids match the ones setupPager adds to the drawer menu. Every branch returns true,
     * so the tap always counts as handled, including for ids that no branch matches.
     */
    NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Intent intent;
            switch (item.getItemId()) {
                case 2:
                    drawerLayout.closeDrawers();
                    openLocationManager();
                    break;

                case 3:
                    // use current location
                    drawerLayout.closeDrawers();
                    intent = new Intent(WeatherForecastActivity.this, MyLocationActivity.class);
                    // Result code 121 makes handleActivityResult compare location keys and reload
                    // the weather for the selected location if it moved.
                    intent.putExtra("result_code", 121);
                    launchForResult(activityLauncher, intent);
                    break;

                case 4:
                    drawerLayout.closeDrawers();
                    // The menu refresh reloads every location, shows the progress dialog and
                    // forces the request, unlike pull-to-refresh in onSwipeRefresh.
                    refreshWeather(new WeakReference<>(WeatherForecastActivity.this), true, true, true);
                    break;

                case 5:
                    drawerLayout.closeDrawers();
                    shareForecast();
                    break;

                case 6:
                case 19:
                    drawerLayout.closeDrawers();
                    openRadarOrMap();
                    break;

                // Does not close the drawer here, because openPreferences closes it itself.
                case 7:
                    openPreferences();
                    break;

                case 9:
                    drawerLayout.closeDrawers();
                    Uri promoUri = Uri.parse(RemoteConfigManager.getInstance().getFacebookUrl());
                    Intent promoIntent = new Intent(Intent.ACTION_VIEW).setData(promoUri);
                    // Starting the view intent can throw when no app handles it; the exception is
                    // printed and the drawer stays closed.
                    try {
                        WeatherForecastActivity.this.startActivity(promoIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 10:
                    shareApp();
                    break;

                case 11:
                    startActivityWithoutAd(WeatherForecastActivity.this, new Intent(getApplicationContext(), About.class));
                    break;

                case 12:
                    drawerLayout.closeDrawers();
                    try {
                        Intent wallpaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        wallpaperIntent.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
                        wallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(WeatherForecastActivity.this, LiveWallpaperService.class));
                        // Launched through startActivityWithoutAd so that returning from the
                        // wallpaper picker does not trigger the app-open interstitial in onStart.
                        startActivityWithoutAd(WeatherForecastActivity.this, wallpaperIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;

                case 13:
                    showRateDialog();
                    break;

                case 14:
                    showHelp();
                    break;

                case 31:
                    drawerLayout.closeDrawers();
                    Uri uri = Uri.parse("https://www.app-vendor.example/privacy_policy.php");
                    intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    startActivityWithoutAd(WeatherForecastActivity.this, intent);
                    break;

                // Logs the conversion event before opening the premium screen. The premium header
                // click in onPremiumHeaderClick takes the same path with a different label.
                case 76:
                    EventTracker.getInstance(WeatherForecastActivity.this).logEvent(WeatherForecastActivity.this,
                            "ca_conversion", "subscribe_premium", "sliding menu");
                    openPremium("sliding_menu", false);
                    break;

                case 77:
                    restorePurchases(WeatherForecastActivity.this);
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Swaps in the init screen before the system dialog so the request appears over the setup
     * layout. The answer goes to notificationCallback, which onCreate registered with this
     * launcher.
     */
    public static void requestNotificationPermission(WeatherForecastActivity activity) {
        activity.setContentView(R.layout.init_screen);
        activity.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    static void selectPage(WeatherForecastActivity activity, int index) {
        activity.setCurrentPageIndex(index);
    }

    public static void reloadThemeAfterReset(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    /**
     * Always passes true, so location setup runs as if permission were granted and goes straight
     * to searching.
     */
    static void retryLocationSetup(WeatherForecastActivity activity, Bundle bundle) {
        activity.startLocationSetup(bundle, true);
    }

    public static void onPremiumHeaderClick(WeatherForecastActivity activity) {
        EventTracker.getInstance(activity).logEvent(activity, "ca_conversion", "subscribe_premium", "sliding menu_header");
        activity.openPremium("sliding_menu", false);
    }

    static void loadWeatherOnUiThread(WeatherForecastActivity activity) {
        activity.runOnUiThread(new ActivityRunnable(activity, 3));
    }

    /**
     * Resumes the launch with the static savedBundle, which is null unless startLocationSetup
     * stored one earlier.
     */
    public static void continueLaunch(WeatherForecastActivity activity) {
        activity.showPageLoadAd(savedBundle);
    }

    static void shareAppLink(WeatherForecastActivity activity) {
        activity.shareApp();
    }

    public static void onLocationsClick(WeatherForecastActivity activity) {
        activity.openLocationManager();
    }

    static void shareForecastScreenshot(WeatherForecastActivity activity) {
        activity.shareForecast();
    }

    /**
     * Runs after the multiple-permission request that checkLocationPermission starts. Granted
     * starts location search, denied opens manual location entry, and the result is also stored as
     * "useMyLocation".
     */
    public static void onLocationPermissionResult(WeatherForecastActivity activity, Map<String, Boolean> results) {
        // at least one location permission has been granted
        Iterator<Map.Entry<String, Boolean>> iterator = results.entrySet().iterator();
        boolean permissionGranted;
        // Stops at the first granted entry. For example {FINE: false, COARSE: true} gives true,
        // and an empty result map, such as a cancelled request, gives false.
        while (true) {
            if (!iterator.hasNext()) {
                permissionGranted = false;
                break;
            }
            if (iterator.next().getValue()) {
                permissionGranted = true;
                break;
            }
        }
        if (permissionGranted) {
            EventTracker.getInstance(activity.getApplicationContext())
                    .logValueEvent(activity.getApplicationContext(), 1, "ca_permissions", "permission_location_yes");
            AppServices.getInstance(activity.getApplicationContext()).setLocationPermissionGranted("wfa setup", true);
            // The grant is recorded in AppServices before setup restarts, so the rest of the flow
            // sees location permission as available.
            activity.startLocationSetup(savedBundle, true);
        } else {
            EventTracker.getInstance(activity.getApplicationContext())
                    .logValueEvent(activity.getApplicationContext(), 1, "ca_permissions", "permission_location_no");
            AppServices.getInstance(activity.getApplicationContext()).setLocationPermissionGranted("wfa setup", false);
            // A denial falls back to adding a location by hand, so setup can still finish without
            // location access.
            activity.openAddLocation();
        }
        AppPreferences.getInstance().putBoolean(activity, "useMyLocation", permissionGranted);
    }

    static void showPageLoadInterstitial(WeatherForecastActivity activity) {
        activity.adsManager.showInterstitial(activity.getApplication(), activity, new InterstitialCloseListener(activity));
    }

    public static void runInitialFlow(WeatherForecastActivity activity) {
        activity.startInitialFlow();
    }

    static void updateDataFromReceiver(WeatherForecastActivity activity, String caller) {
        activity.updateData(caller, false);
    }

    public static void onLocationsTitleClick(WeatherForecastActivity activity) {
        activity.openLocationManager();
    }

    static void refreshAfterWeatherUpdate(WeatherForecastActivity activity) {
        activity.updateViewAndData("got weather", false);
    }

    /**
     * Logs the answer, then continues setup. Both branches end by posting ForecastRunnable code 3:
     * directly here, or from handleActivityResult when the premium screen opened for result
     * returns RESULT_OK with result code 201.
     */
    public static void onNotificationPermissionResult(WeatherForecastActivity activity, Boolean isGranted) {
        if (isGranted) {
            EventTracker.getInstance(activity.getApplicationContext())
                    .logValueEvent(activity.getApplicationContext(), 1, "ca_permissions", "permission_notifications_yes");
        } else {
            EventTracker.getInstance(activity.getApplicationContext())
                    .logValueEvent(activity.getApplicationContext(), 1, "ca_permissions", "permission_notifications_no");
        }
        if (RemoteConfigManager.getInstance().isTryPremiumFeatureOnSetup() && !DeviceUtils.isAdFreePurchased()) {
            activity.openPremium("initial_setup", true);
        } else {
            new Handler(activity.getMainLooper()).post(new ForecastRunnable(activity, 3));
        }
    }

    static Bundle getSavedBundle() {
        return savedBundle;
    }

    public static void onPremiumBannerClick(WeatherForecastActivity activity) {
        EventTracker.getInstance(activity).logEvent(activity, "ca_conversion", "subscribe_premium", "banner");
        activity.openPremium("premium_banner_ad", false);
    }

    static RelativeLayout getAdLayout(Activity activity) {
        return setupAdLayout(activity);
    }

    /**
     * Decides how location setup starts. When neither the GPS nor the network provider is enabled,
     * or on releases before M, it falls through to startLocationSetup with false, which opens
     * manual location entry.
     */
    public static void checkLocationPermission(WeatherForecastActivity activity) {
        LocationManager locationManager = (LocationManager) activity.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean locationEnabled = locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (locationEnabled) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.M) {
                // The info layout goes in whenever the config asks for it. If both permissions are
                // already granted, startLocationSetup replaces that layout straight away.
                if (RemoteConfigManager.getInstance().shouldShowLocationPermissionInfo()) {
                    activity.setContentView(R.layout.location_permission_info_screen);
                }
                // Both fine and coarse location must already be granted to skip the request.
                boolean granted = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    String[] permissions;
                    // Background location is asked for together with fine and coarse only on
                    // release Q exactly. Later releases get only the two foreground permissions
                    // here.
                    if (sdkInt == Build.VERSION_CODES.Q) {
                        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    } else {
                        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION};
                    }
                    // With the info screen shown, the system request waits until the user taps its
                    // OK button, through PermissionClickListener.
                    if (RemoteConfigManager.getInstance().shouldShowLocationPermissionInfo()) {
                        activity.findViewById(R.id.btnOK)
                                .setOnClickListener(new PermissionClickListener(activity, permissions, 2));
                        return;
                    }
                    activity.multiplePermissionLauncher.launch(permissions);
                    return;
                }
                activity.startLocationSetup(savedBundle, true);
                return;
            }
        }
        activity.startLocationSetup(savedBundle, false);
    }

    /**
     * Shows a floating ad only when every gate passes: free user, floating ads allowed on the
     * device, fewer ads shown than the configured maximum, and the named action enabled in remote
     * config. With a maximum of 2, the third qualifying action returns early.
     */
    private void showFloatingAd(String action) {
        if (!DeviceUtils.isFreeUser()) {
            return;
        }
        if (!DeviceUtils.floatingAdsAllowed) {
            return;
        }
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        if (adScrollCount >= config.getMaxActionInterstitials()) {
            return;
        }
        if (RemoteConfigManager.getInstance().isInterstitialActionEnabled(action)) {
            // The counter goes up before the null check on adBanner, so an action counts toward
            // the cap even when no floating ad was loaded.
            adScrollCount++;
            FloatingAd floatingAd = this.adBanner;
            if (floatingAd != null) {
                floatingAd.show(config.getFloatingAdConfig());
            }
        }
    }

    /**
     * Pull-to-refresh shows no dialog and does not force the request. A stored refresh period of
     * "0" refreshes all locations, and any other period only the selected one; for example "120"
     * refreshes just the current page.
     */
    public static void onSwipeRefresh(WeatherForecastActivity activity) {
        activity.refreshWeather(new WeakReference<>(activity), false,
                Integer.parseInt(activity.prefs.getString(activity.getApplicationContext(), "refreshPeriod", "120")) == 0,
                false);
    }

    /**
     * Handles VIEW intents with host "set" or "set-anim-wbg" (paths wbg/<id> or icn/<id>) and host
     * "view" (path naming a page). A theme id that is not numeric stays -1, so the selection
     * screen opens with no preselected theme. Set links with fewer than two path segments do
     * nothing.
     */
    private void handleDeepLink(Uri data) {
        String host = data.getHost();
        int value = -1;
        if (host != null && (host.equalsIgnoreCase("set") || host.equalsIgnoreCase("set-anim-wbg"))) {
            List<String> segments = data.getPathSegments();
            if (segments.size() > 1) {
                if (segments.get(0).equalsIgnoreCase("wbg")) {
                    String wbgTheme = segments.get(1);
                    try {
                        value = Integer.parseInt(wbgTheme);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    openBackgroundSelection(value);
                } else if (segments.get(0).equalsIgnoreCase("icn")) {
                    String iconTheme = segments.get(1);
                    try {
                        value = Integer.parseInt(iconTheme);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(this, WeatherIconsThemeSelectionActivity.class);
                    intent.putExtra("theme", value);
                    intent.putExtra("result_code", 20);
                    launchForResult(activityLauncher, intent);
                }
            }
        } else if (host != null && host.equalsIgnoreCase("view")) {
            List<String> segments = data.getPathSegments();
            if (segments.size() > 0) {
                // Any "view" link with at least one segment also jumps to the first location,
                // whichever page was selected before.
                SelectedLocation.index = 0;
                // The segment is first mapped to an intermediate value and then to a forecast
                // type. For example "wind" gives 3 and then forecastType 4. "current", and any
                // unknown segment (value stays -1), end at type 1. Matching is case-sensitive
                // here, unlike the host check.
                switch (segments.get(0)) {
                    case "graphs":
                        value = 4;
                        break;
                    case "hourly":
                        value = 0;
                        break;
                    case "moon":
                        value = 2;
                        break;
                    case "wind":
                        value = 3;
                        break;
                    case "daily":
                        value = 1;
                        break;
                    case "current":
                        value = 5;
                        break;
                    default:
                        break;
                }
                switch (value) {
                    case 0:
                        forecastType = 3;
                        break;
                    case 1:
                        forecastType = 2;
                        break;
                    case 2:
                        forecastType = 7;
                        break;
                    case 3:
                        forecastType = 4;
                        break;
                    case 4:
                        forecastType = 5;
                        break;
                    default:
                        forecastType = 1;
                        break;
                }
            }
        }
    }

    public static void requestLocationPermissions(WeatherForecastActivity activity, String[] permissions) {
        activity.multiplePermissionLauncher.launch(permissions);
    }

    /**
     * Without a named first location it posts ForecastRunnable code 4 and stops, leaving the main
     * screen unbuilt. Otherwise the page-load step runs: posted as ForecastTask code 1 after M, or
     * called directly on M and earlier.
     */
    private void startInitialFlow() {
        boolean hasLocation = !(LocationRepository.getInstance(getApplicationContext()).getLocation(0) == null
                || LocationRepository.getInstance(getApplicationContext()).getLocation(0).locationName.trim().equals(""));
        if (!hasLocation) {
            new Handler(Looper.getMainLooper()).post(new ForecastRunnable(this, 4));
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            new Handler(Looper.getMainLooper()).post(new ForecastTask(this, 1));
        } else {
            showPageLoadAd(savedBundle);
        }
        // The premium popup shows for free users after more than 10 launches, at most once per
        // config code. If the stored code is 3 and the config says 3, nothing shows; a new code 4
        // is stored and the screen opens.
        if (!PromoGate.isBlocked(this)) {
            long launches = AppPreferences.getInstance().getLong(this, "launch_count", 0L);
            if (DeviceUtils.isFreeUser() && launches > 10L) {
                int pvCode = RemoteConfigManager.getInstance().getPremiumVersionPopupCode();
                if (pvCode > 0 && prefs.getInt(this, 0, "last_pv_code") != pvCode) {
                    prefs.putInt(this, pvCode, "last_pv_code");
                    openPremium("push_notification", false);
                }
            }
        }
    }

    /**
     * Opens the minute forecast only for an OK result whose "user_action" extra is "watch_ad"
     * while the feature is enabled. The condition id is added only when current conditions exist
     * for the selected location.
     */
    public static void onTryFeatureResult(WeatherForecastActivity activity, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                && result.getData().hasExtra("user_action")
                && result.getData().getStringExtra("user_action").equals("watch_ad")
                && RemoteConfigManager.getInstance().isMinuteForecastEnabled()) {
            Intent intent = new Intent(activity, MinuteForecastActivity.class);
            CurrentConditions cc = WeatherFormat.getCurrentConditions(SelectedLocation.index, activity);
            intent.putExtra("locationIndex", SelectedLocation.index);
            if (cc != null) {
                intent.putExtra("conditionId", cc.conditionId);
            }
            // The flag is set before startActivity so that returning from the minute forecast
            // skips the app-open interstitial.
            activity.suppressOnStart = true;
            activity.startActivity(intent);
        }
    }

    private void showHelp() {
        // The language code goes into the help event only. The page itself always comes from the
        // bundled asset file.
        String locale = LocaleUtils.forLanguage(prefs.getString(this, "weatherLanguage", "")).getLanguage();
        EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement", "help", locale);
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/help.html");
        intent.putExtra("title", getString(R.string.help));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the page-load ad with the static bundle, then increments the same
     * "stat_lu_num_launches" counter that onAppLaunch increments. Nothing runs when the activity
     * is already finishing.
     */
    public static void initAfterLaunch(WeatherForecastActivity activity) {
        if (!activity.isFinishing()) {
            activity.showPageLoadAd(savedBundle);
            UsageStats.getInstance();
            Context applicationContext = activity.getApplicationContext();
            AppPreferences preferences = AppPreferences.getInstance();
            long launches = preferences.getLong(applicationContext, "stat_lu_num_launches", 0L) + 1L;
            preferences.putLong(applicationContext, "stat_lu_num_launches", launches);
            activity.launchCount = launches;
            // The background-location dialog is shown only when background location was requested
            // earlier, the release is Q or later, and that permission is still missing. The window
            // behind it is dimmed to 40 percent.
            if (AppServices.getInstance(activity.getApplicationContext()).backgroundLocationRequested
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Dialog dialog = new BackgroundLocationDialog(activity);
                dialog.getWindow().getAttributes().dimAmount = 0.4f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
            }
        }
    }

    /**
     * Always shows the alert stored for location 0, whichever page is selected. The message and
     * the details are joined with no separator.
     */
    private void showWeatherAlert() {
        AlertData alertData = LocationRepository.getInstance(this).getLocation(0).alertData;
        new AlertDialog.Builder(this)
                .setTitle(alertData.title)
                .setMessage(alertData.message + alertData.details)
                .setPositiveButton(android.R.string.ok, new DismissClickListener(2))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create()
                .show();
    }

    public static void reloadThemeAfterPreviewEnd(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    /**
     * Does nothing while the activity is finishing. Any failure building or showing the dialog is
     * printed and swallowed.
     */
    private static void showInfoDialog(Activity activity, String message) {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
            if (!activity.isFinishing()) {
                alertBuilder.setTitle(R.string.msg_information)
                        .setMessage(message)
                        .setPositiveButton(activity.getString(R.string.btnOk), new OkClickListener(2))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the setup work that does not depend on the UI. It refreshes the ads switch, schedules
     * updates, clears "save_premium" for non-premium users and re-checks whether floating ads are
     * allowed. It then handles the one-time migrations, sets analytics user properties, and
     * finally starts all background jobs.
     */
    public static void runStartupTasks(WeatherForecastActivity activity) {
        RemoteConfigManager.getInstance();
        activity.adsManager.setAdsDisabled(!DeviceUtils.isAdsEnabled());
        ServerRequest.scheduleUpdates(activity.getApplicationContext());
        if (!DeviceUtils.isPremium()) {
            AppLog.d(activity, "[pip] nprf");
            activity.prefs.putBoolean(activity.getApplicationContext(), "save_premium", false);
        }
        try {
            DeviceUtils.floatingAdsAllowed = DeviceUtils.checkFloatingAdsAllowed(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fresh install
        if (activity.freshInstall) {
            activity.prefs.putBoolean(activity, "weather_toolbar", true);
            activity.prefs.putBoolean(activity, "freshInstallation", false);
        }
        // premium button on toolbar
        if (!DeviceUtils.isSubscribed() && activity.prefs.getBoolean(activity, "app_display_premium_toolbar_button", false)) {
            AppPreferences preferences = activity.prefs;
            preferences.putInt(activity, preferences.getInt(activity, 15, "app_display_premium_toolbar_button_count"),
                    "premium_button_promo_on_toolbar");
            activity.prefs.putBoolean(activity, "app_display_premium_toolbar_button", false);
        }
        // remove old notification channels once
        if (!activity.prefs.getBoolean(activity, "notifications_deleted", false)) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LegacyChannelCleaner.deleteChannels(notificationManager);
                AlertChannelCleaner.deleteChannels(notificationManager);
                ForecastChannelCleaner.deleteChannels(notificationManager);
                notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts));
                notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts).replace(" ", "_"));
                notificationManager.deleteNotificationChannel(activity.getString(R.string.msg_information));
                notificationManager.deleteNotificationChannel(activity.getString(R.string.msg_information).replace(" ", "_"));
                notificationManager.deleteNotificationChannel(activity.getString(R.string.display_temperature_notification));
                notificationManager.deleteNotificationChannel(activity.getString(R.string.display_temperature_notification).replace(" ", "_"));
                notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts));
                notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts).replace(" ", "_"));
            }
            activity.prefs.putBoolean(activity, "notifications_deleted", true);
        }
        // User properties carry the weather server name, the location count as a string, and "1"
        // or "0" for premium.
        EventTracker.getInstance(activity).setUserProperty("weather_server",
                ServerNames.getName(UnitSettings.getWeatherServer(activity)));
        EventTracker tracker = EventTracker.getInstance(activity);
        int count = LocationRepository.getInstance(activity).getCount();
        tracker.setUserProperty("Locations", "" + count);
        if (DeviceUtils.isPremium()) {
            EventTracker.getInstance(activity).setUserProperty("Premium", "1");
        } else {
            EventTracker.getInstance(activity).setUserProperty("Premium", "0");
        }
        AppLog.d(activity.getApplicationContext(), "[http] [geo] exit delete, cache = -1");
        BootCompletedReceiver.startAllJobs(activity.getApplicationContext());
    }

    /**
     * The remote flag picks the screen: 0 selects PremiumSubscriptionActivity and any other value
     * the table version. With forResult it returns through result code 201. Otherwise it is a
     * plain start that only suppresses the next onStart interstitial.
     */
    private void openPremium(String action, boolean forResult) {
        try {
            DrawerLayout drawer = this.drawerLayout;
            if (drawer != null) {
                drawer.closeDrawers();
            }
            premiumScreenOpened = true;
            Intent intent;
            if (RemoteConfigManager.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
                intent = new Intent(this, PremiumSubscriptionActivity.class);
            } else {
                intent = new Intent(this, PremiumSubscriptionTableActivity.class);
            }
            intent.putExtra("source_action", action);
            if (forResult) {
                intent.putExtra("result_code", 201);
                launchForResult(activityLauncher, intent);
            } else {
                suppressOnStart = true;
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reloadThemeAfterIconReset(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    /**
     * Builds the main screen after any page-load ad. The order matters: readBundleValues sets
     * forecastType and SelectedLocation.index before setupPager uses them, and rendered turns true
     * only after the pager exists, which is what lets onOptionsItemSelected act. The rating,
     * calendar, ad and floating-ad steps follow, and ForecastRunnable code 5 is posted last.
     */
    private void renderMainScreen(Bundle bundle) {
        setContentView(R.layout.forecast_main);
        animationView = findViewById(R.id.animationView);
        overlayView = findViewById(R.id.overlayLayout);
        toolbar = findViewById(R.id.toolbar);
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_open");

        // determine which page to open
        readBundleValues(getIntent(), bundle);

        // set up pager and fragments
        setupPager(SelectedLocation.index);

        rendered = true;

        // status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The toolbar gets a top margin equal to the system status bar height unless fullScreen is
        // set. The status bar is translucent, so without the margin the toolbar would sit under
        // it. The cast means the toolbar's parent must be a LinearLayout.
        if (toolbar != null) {
            int resourceId;
            int statusBarHeight;
            if (!fullScreen && (resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android")) > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = 0;
            }
            ViewGroup.MarginLayoutParams mlp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            mlp.setMargins(0, statusBarHeight, 0, 0);
            toolbar.setLayoutParams(mlp);
        }

        String msgRateTitle = getResources().getString(R.string.msg_rate_title);
        String msgRatePrompt = getResources().getString(R.string.msg_rate_prompt);
        String msgRemindMeLater = getResources().getString(R.string.msg_rate_remind_later);
        String msgRateNoThanks = getResources().getString(R.string.msg_rate_no_thanks);

        // increase application launch count
        long launches = AppPreferences.getInstance().getLong(this, "launch_count", 0L) + 1L;
        // "launch_count" counts each time the main screen is built. It is separate from
        // "stat_lu_num_launches", and it drives the rating prompt, the calendar request and the
        // premium popup.
        AppPreferences.getInstance().putLong(this, "launch_count", launches);

        // show the review dialog
        if (!AppPreferences.getInstance().getBoolean(this, "do_not_show_again", false)) {
            long firstLaunchDate = AppPreferences.getInstance().getLong(this, "first_launch_date", 0L);
            if (firstLaunchDate == 0L) {
                firstLaunchDate = System.currentTimeMillis();
                AppPreferences.getInstance().putLong(this, "first_launch_date", firstLaunchDate);
            }
            // Both thresholds must pass. With 5 launches required and 3 days, the prompt appears
            // from the fifth build once 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms have passed since
            // the stored first-launch time.
            if (launches >= RemoteConfigManager.getInstance().getRatingLaunchesUntilPrompt()
                    && System.currentTimeMillis() >= RemoteConfigManager.getInstance().getRatingDaysUntilPrompt() * 24L * 60L * 60L * 1000L + firstLaunchDate) {
                RateDialog.show(this, msgRateTitle, msgRatePrompt, msgRemindMeLater, msgRateNoThanks);
            }
        }

        // calendar permission
        boolean pmCalendar = prefs.getBoolean(this, "pm_calendar_check", false);
        // The calendar request is offered once, from the third build onward (count above 2). The
        // flag is stored even when permission was already granted, so the check never repeats.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !pmCalendar
                && prefs.getLong(this, "launch_count", 0L) > 2L
                && !ServerRequest.isCalendarDisabled(this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.msg_calendar_permission))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.btnOk), new CalendarPermissionClickListener(this));
                Dialog dialog = builder.create();
                if (!isFinishing()) {
                    dialog.show();
                }
            }
            prefs.putBoolean(this, "pm_calendar_check", true);
        }

        // preload the interstitial
        if (DeviceUtils.isAdsEnabled() && RemoteConfigManager.getInstance().isDisplayAppOpenAdsV2()) {
            adsManager.init(getApplication());
            if (!adsManager.isInterstitialLoaded(getApplication())) {
                adsManager.loadInterstitial(getApplication(), this, null);
            }
        }

        if (DeviceUtils.isAdsEnabled()) {
            AppLog.d(getApplicationContext(), "[ads] loading banner");
            int bannerType = RemoteConfigManager.getInstance().getBannerType();
            UnitSettings.loadBannerAd(getApplicationContext(), setupAdLayout(this), bannerType,
                    new BannerLoadCallback(bannerType, 0, this));
        }

        // The banner refresh is scheduled only when the layout has an ad container, after the
        // delay given by remote config.
        RelativeLayout adLayout = setupAdLayout(this);
        Handler refreshAdsHandler = new Handler();
        if (adLayout != null) {
            refreshAdsHandler.postDelayed(new BannerRefreshRunnable(this, adLayout, 7),
                    RemoteConfigManager.getInstance().getBannerRefreshDelay());
        }

        // The floating ad is loaded only after consent was recorded. Until then adBanner stays
        // null and showFloatingAd shows nothing.
        if (prefs.getBoolean(this, "consent_checked", false)) {
            AdsProvider adsProvider = AdsManager.getInstance(this, true);
            AdConfigBuilder bannerConfig = new AdConfigBuilder(this);
            bannerConfig.setActivityRef(new WeakReference<>(this));
            bannerConfig.setNativeConfig(RemoteConfigManager.getInstance().getNativeAdConfig());
            adBanner = adsProvider.loadFloatingAd(bannerConfig.build());
        }

        new Handler(Looper.getMainLooper()).post(new ForecastRunnable(this, 5));
    }

    static SparseArray<Fragment> getFragmentCache(WeatherForecastActivity activity) {
        return activity.fragmentCache;
    }

    public static void setSwipeRefreshEnabled(boolean enabled) {
        Reference<WeatherSwipeRefreshLayout> reference = swipeRefreshRef;
        if (reference != null && reference.get() != null) {
            try {
                swipeRefreshRef.get().setEnabled(enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static ActivityResultLauncher<Intent> getActivityLauncher(WeatherForecastActivity activity) {
        return activity.activityLauncher;
    }

    /**
     * Shows or hides the ad container and its separator to match whether ads are enabled, then
     * returns the container, or null when the current layout has none. Each caller re-applies the
     * visibility as a side effect.
     */
    private static RelativeLayout setupAdLayout(Activity activity) {
        RelativeLayout adLayout = activity.findViewById(R.id.adLayout);
        View adSeparator = activity.findViewById(R.id.adSeparator);
        boolean adLayoutEnabled = DeviceUtils.isAdsEnabled();
        if (adLayout != null) {
            adLayout.setVisibility(adLayoutEnabled ? View.VISIBLE : View.GONE);
        }
        if (adSeparator != null) {
            adSeparator.setVisibility(adLayoutEnabled ? View.VISIBLE : View.GONE);
        }
        return adLayout;
    }

    static boolean isAdLoadTimedOut(WeatherForecastActivity activity) {
        return activity.adLoadTimedOut;
    }

    /**
     * Joins latitude and longitude with no separator: 51.5 and -0.12 give "51.5-0.12". It needs a
     * stored location at the selected index.
     */
    private String getLocationKey() {
        LocationRecord location = LocationRepository.getInstance(getApplicationContext()).getLocation(SelectedLocation.index);
        return "" + location.latitude + location.longitude;
    }

    static Timer getAdTimeoutTimer(WeatherForecastActivity activity) {
        return activity.adTimeoutTimer;
    }

    static int getRetryCount(WeatherForecastActivity activity) {
        return activity.retryCount;
    }

    static ImageView getOverlayView(WeatherForecastActivity activity) {
        return activity.overlayView;
    }

    static ConsentForm getConsentDialog(WeatherForecastActivity activity) {
        return activity.consentDialog;
    }

    /**
     * Every screen opened through here suppresses the next onStart interstitial, so returning from
     * it never triggers an app-open ad.
     */
    private void launchForResult(ActivityResultLauncher<Intent> launcher, Intent intent) {
        suppressOnStart = true;
        launcher.launch(intent);
    }

    static DrawerLayout getDrawerLayout(WeatherForecastActivity activity) {
        return activity.drawerLayout;
    }

    /**
     * Type 1 is ignored because the current conditions are already on the main page. Any other
     * type opens WeatherDetailActivity for the selected location, and its result (122) leads to
     * the "details" floating ad.
     */
    private void openWeatherDetail(int type) {
        if (type != 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("forecast_type", type);
            bundle.putInt("location_index", SelectedLocation.index);
            drawerLayout.closeDrawers();
            Intent intent = new Intent(this, WeatherDetailActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("result_code", 122);
            launchForResult(activityLauncher, intent);
        }
    }

    static int getForecastType(WeatherForecastActivity activity) {
        return activity.forecastType;
    }

    /**
     * Premium users get RadarActivity and everyone else MapActivity, both for the selected
     * location. Result code 120 leads to the "rad" floating ad.
     */
    private void openRadarOrMap() {
        Bundle b = new Bundle();
        b.putInt("location", SelectedLocation.index);
        Intent intent;
        if (DeviceUtils.isPremium()) {
            intent = new Intent(this, RadarActivity.class);
        } else {
            intent = new Intent(this, MapActivity.class);
        }
        intent.putExtras(b);
        intent.putExtra("result_code", 120);
        launchForResult(activityLauncher, intent);
    }

    static ProgressDialog getProgressDialog(WeatherForecastActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Takes snapshots of units, icon theme, language, background, server and location count before
     * the settings screen opens, so that case 113 in handleActivityResult can tell which of them
     * changed. iconThemeId defaults to 1 and iconsTheme to "0" when nothing is stored.
     */
    private void openPreferences() {
        drawerLayout.closeDrawers();
        useCelsius = UnitSettings.isCelsius(getApplicationContext());
        windSpeedUnit = WeatherUtils.getWindUnitCode(prefs.getString(getApplicationContext(), "windSpeedUnit", "mph"));
        pressureUnit = WeatherUtils.getPressureUnitCode(prefs.getString(getApplicationContext(), "pressureUnit", "mbar"));
        visibilityUnit = WeatherUtils.getDistanceUnitCode(prefs.getString(getApplicationContext(), "visibilityUnit", "mi"));
        try {
            // A non-numeric stored value leaves iconThemeId at its old value.
            iconThemeId = Integer.parseInt(prefs.getString(getApplicationContext(), "weatherIconsTheme", "1"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        language = prefs.getString(this, "weatherLanguage", "");
        backgroundTheme = prefs.getString(getApplicationContext(), "weatherBackgroundTheme", "0");
        iconsTheme = prefs.getString(getApplicationContext(), "weatherIconsTheme", "0");
        serverType = UnitSettings.getWeatherServer(getApplicationContext());
        Intent intent = new Intent(this, PreferencesActivity.class);
        intent.putExtra("widget_id", widgetId);
        intent.putExtra("widget_size", widgetSize);
        locationCount = LocationRepository.getInstance(getApplicationContext()).getCount();
        intent.putExtra("result_code", 113);
        launchForResult(activityLauncher, intent);
    }

    static AppPreferences getPrefs(WeatherForecastActivity activity) {
        return activity.prefs;
    }

    /**
     * Draws the static background into backLayout. Themes 1 to 29 use the theme's own colours.
     * Theme 0 and themes 30 or above use the drawable for the current condition, tinted for night
     * or day. Any exception shows the splash image instead.
     */
    private void updateBackground(int bgTheme) {
        try {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(SelectedLocation.index);
            if (bgTheme != 0 && bgTheme < 30) {
                // gradient or fixed color
                WeatherBackgroundTheme theme = WeatherBackgrounds.getCurrent(getApplicationContext());
                if (theme.backgroundType.equals("gradient")) {
                    AppLog.d(getApplicationContext(), "[wfa] [wbg] setting gradient color");
                    GradientDrawable gradient;
                    // A middle colour of 0 means the gradient has two stops, start and end;
                    // otherwise it has three.
                    if (theme.gradientMiddle != 0) {
                        gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{theme.gradientStart, theme.gradientMiddle, theme.gradientEnd});
                    } else {
                        gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{theme.gradientStart, theme.gradientEnd});
                    }
                    gradient.setCornerRadius(0f);
                    ((ImageView) findViewById(R.id.backLayout)).setImageDrawable(gradient);
                } else {
                    AppLog.d(getApplicationContext(), "[wfa] [wbg] setting fixed color");
                    int color = theme.gradientStart;
                    ((ImageView) findViewById(R.id.backLayout)).setImageDrawable(new ColorDrawable(color));
                }
            } else {
                AppLog.d(getApplicationContext(), "[wfa] [wbg] in doUpdateView, setting drawable");
                CurrentConditions cc = WeatherFormat.getCurrentConditions(SelectedLocation.index, this);
                int conditionId = cc != null ? cc.conditionId : 0;
                Context context = getApplicationContext();
                int width = screenSize[0];
                int height = screenSize[1];
                // The drawable is sized from screenSize, so before onResume it uses the 480 × 800
                // default. mutate() makes the colour filter apply to this drawable only, not to
                // others loaded from the same resource.
                Drawable d = BaseFragment.getBackgroundDrawable(context, conditionId, width, height);
                if (d != null) {
                    if (AppServices.isNight(SelectedLocation.index, this)) {
                        d.mutate().setColorFilter(GraphicsUtils.getNightColorFilter());
                    } else {
                        d.mutate().setColorFilter(GraphicsUtils.getDayColorFilter());
                    }
                    ((ImageView) findViewById(R.id.backLayout)).setImageDrawable(d);
                }
            }
        } catch (Exception e) {
            AppLog.d(this, "[wfa] [wbg] error loading back");
            ((ImageView) findViewById(R.id.backLayout)).setImageResource(R.drawable.splash_screen_nl);
            e.printStackTrace();
        }
    }

    static WeatherSwipeRefreshLayout getSwipeRefresh(WeatherForecastActivity activity) {
        return activity.swipeRefresh;
    }

    /**
     * Only has an effect with the toolbar enabled. notifyDataSetChanged makes getItemPosition
     * return POSITION_NONE for every fragment of another type, so the pager replaces them with
     * fresh pages from newPage. The overlay is updated in every case.
     */
    private void loadFragments(int pageToOpen) {
        AppLog.d(getApplicationContext(), "[wfa] loadFragments");
        if (weatherToolbarEnabled) {
            forecastType = pageToOpen;
            updateToolbarButtons(pageToOpen);
            pagerAdapter.notifyDataSetChanged();
        }
        updateOverlay();
    }

    static int getLocationCount(WeatherForecastActivity activity) {
        return activity.locationCount;
    }

    /**
     * graphType picks the page: 1 opens the hourly graph (type 5) and anything else the daily
     * graph (type 6).
     */
    private void openGraphs() {
        if (graphType == 1) {
            EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_graphs_hourly");
            loadFragments(5);
        } else {
            EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_graphs_daily");
            loadFragments(6);
        }
    }

    static boolean isWeatherToolbarEnabled(WeatherForecastActivity activity) {
        return activity.weatherToolbarEnabled;
    }

    /**
     * Takes a snapshot of the location count first so that result 110 can refresh the pager. The
     * returned data carries the page index to select.
     */
    private void openLocationManager() {
        Intent intent = new Intent(getBaseContext(), ManageLocationsActivity.class);
        locationCount = LocationRepository.getInstance(getApplicationContext()).getCount();
        intent.putExtra("result_code", 110);
        launchForResult(activityLauncher, intent);
    }

    static void setAdLoadTimedOut(WeatherForecastActivity activity) {
        activity.adLoadTimedOut = true;
    }

    /**
     * Runs once consent is settled. It attaches the activity to the ads manager, marks appLaunched
     * (which enables app-open ads), bumps the launch statistic and preloads the exit ad in mode 1.
     * After M the rest of the flow starts on a new thread through ForecastRunnable code 0; on M
     * and earlier startInitialFlow runs directly.
     */
    private void onAppLaunch() {
        this.adsManager.attachActivity(this);
        appLaunched = true;
        UsageStats.getInstance();
        AppPreferences preferences = AppPreferences.getInstance();
        long launches = preferences.getLong(this, "stat_lu_num_launches", 0L) + 1L;
        preferences.putLong(this, "stat_lu_num_launches", launches);
        launchCount = launches;
        AdType exitAdType = AdTypeParser.parse(RemoteConfigManager.getInstance().getExitAdType());
        AdConfigBuilder exitAdConfig = new AdConfigBuilder(this);
        exitAdConfig.setActivityRef(new WeakReference<>(this));
        exitAdConfig.setPlacementName("App_Exit");
        exitAdConfig.setPlacementId("APP_EXIT");
        exitAdConfig.setAdType(exitAdType);
        ExitAd exitAd = adsManager.loadExitAd(exitAdConfig.build());
        this.exitAd = exitAd;
        if (exitAd != null) {
            exitAd.setMode(1);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            new Thread(new ForecastRunnable(this, 0)).start();
        } else {
            startInitialFlow();
        }
    }

    static void setRetryCount(WeatherForecastActivity activity, int count) {
        activity.retryCount = count;
    }

    /**
     * Decides whether an app-open interstitial comes before the main screen. The roll is 1 to 100,
     * so a configured percentage of 30 passes on rolls 1 to 30. launchCount must also exceed the
     * configured launch count, and ads and appLaunched must be on. Any path without an ad, and any
     * exception, builds the main screen at once.
     */
    private void showPageLoadAd(Bundle savedInstanceState) {
        try {
            int rand100 = new Random().nextInt(100) + 1;
            RemoteConfigManager config = RemoteConfigManager.getInstance();
            boolean showPageLoad = rand100 <= config.getAppOpenAdsPercentage() && launchCount > config.getAppLaunchesUntilAppOpen();
            boolean pageLoadAdEnabled = config.shouldForceAppOpenOnCreate();
            // Cleared here, whichever way the decision goes, so onStart may show interstitials
            // from now on.
            firstStart = false;
            if (showPageLoad && DeviceUtils.isAdsEnabled() && appLaunched) {
                AdsProvider adsProvider = AdsManager.getInstance(this, true);
                // Only an interstitial that is not yet loaded, with forced loading enabled, is
                // loaded here under a timeout. In the other case showInterstitial is called
                // directly and the close listener takes over.
                if (!adsProvider.isInterstitialLoaded(getApplication()) && pageLoadAdEnabled) {
                    long timeout = config.getAppOpenLoadTimeoutMillis();
                    adLoadTimedOut = false;
                    (adTimeoutTimer = new Timer()).schedule(new AdTimeoutTask(), timeout);
                    // The ad is loaded with a listener. When the ad closes, the timeout timer is
                    // cancelled and the main screen is built.
                    adsProvider.loadInterstitial(getApplication(), this, new InterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            if (adTimeoutTimer != null) {
                                adTimeoutTimer.cancel();
                            }
                            renderMainScreen(savedInstanceState);
                        }

                        @Override
                        public void onAdLoaded() {
                            // adLoadTimedOut is true once the timeout has fired. From then on, a
                            // successful load only cancels nothing and shows nothing.
                            if (!adLoadTimedOut) {
                                if (adTimeoutTimer != null) {
                                    adTimeoutTimer.cancel();
                                }
                                showPageLoadInterstitial(WeatherForecastActivity.this);
                            }
                        }
                    });
                } else {
                    adsManager.showInterstitial(getApplication(), this, new InterstitialCloseListener(this));
                }
            } else {
                renderMainScreen(savedInstanceState);
            }
        } catch (Exception e) {
            renderMainScreen(savedInstanceState);
            e.printStackTrace();
        }
    }

    static void setUseCelsius(WeatherForecastActivity activity, boolean celsius) {
        activity.useCelsius = celsius;
    }

    private void showRateDialog() {
        RateDialog.show(this, getResources().getString(R.string.msg_rate_title),
                getResources().getString(R.string.msg_rate_prompt),
                getResources().getString(R.string.msg_rate_remind_later),
                getResources().getString(R.string.msg_rate_no_thanks));
    }

    static void openHelp(WeatherForecastActivity activity) {
        activity.showHelp();
    }

    /**
     * Decides which page and location to open. The order of precedence is: a VIEW deep link, then
     * a "PN_PARAM1" extra, then a saved bundle, then plain intent extras. When either of the first
     * two applies, it returns before the bundle and extras are read. An exception during the
     * deep-link check falls back to the later sources.
     */
    private void readBundleValues(Intent intent, Bundle bundle) {
        AppLog.d(getApplicationContext(), "[dplk] readBundleValues");
        AppLog.d(getApplicationContext(), "[dplk] checking for deep links...");
        boolean deepLinkDetected;
        if (intent != null) {
            try {
                String action = intent.getAction();
                Uri data = intent.getData();
                if (Intent.ACTION_VIEW.equals(action) && data != null) {
                    handleDeepLink(data);
                    deepLinkDetected = true;
                } else if (intent.getExtras() == null) {
                    deepLinkDetected = false;
                } else {
                    String pn1 = intent.getStringExtra("PN_PARAM1");
                    if (pn1 == null) {
                        deepLinkDetected = false;
                    } else {
                        // "hf" first sets 4 and then the chain below sets 3, so "hf" ends as the
                        // hourly page. "mp" opens the radar or map and keeps the current
                        // forecastType. Any other value, known or not, still counts as a deep
                        // link.
                        if (pn1.equalsIgnoreCase("hf")) {
                            forecastType = 4;
                        }
                        if (pn1.equalsIgnoreCase("cf")) {
                            forecastType = 1;
                        } else if (pn1.equalsIgnoreCase("hf")) {
                            forecastType = 3;
                        } else if (pn1.equalsIgnoreCase("df")) {
                            forecastType = 2;
                        } else if (pn1.equalsIgnoreCase("mf")) {
                            forecastType = 7;
                        } else if (pn1.equalsIgnoreCase("wf")) {
                            forecastType = 4;
                        } else if (pn1.equalsIgnoreCase("gf")) {
                            forecastType = 5;
                        } else if (pn1.equalsIgnoreCase("mp")) {
                            openRadarOrMap();
                        } else {
                            forecastType = 1;
                        }
                        deepLinkDetected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                deepLinkDetected = false;
            }
        } else {
            deepLinkDetected = false;
        }

        if (deepLinkDetected) {
            AppLog.d(getApplicationContext(), "[dplk] deep link found, returning");
            return;
        }

        // With neither source, the defaults are the current page, the first location and the
        // hourly graph.
        if (bundle == null && intent == null) {
            forecastType = 1;
            SelectedLocation.index = 0;
            graphType = 1;
            return;
        }
        // bundle is null on first load but not on orientation change
        if (bundle != null) {
            try {
                // Bundle.getInt returns 0 for a missing key, so a bundle without these keys gives
                // type 0 (rendered as the current page), index 0 and graph type 0.
                forecastType = bundle.getInt("forecast_type");
                SelectedLocation.index = bundle.getInt("location_index");
                graphType = bundle.getInt("weather_graph_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                BaseBundle extras = intent.getExtras();
                // An alert notification launch shows the alert for location 0 and returns without
                // reading the other extras.
                if (extras != null && extras.containsKey("nws_weather_alert_notification")) {
                    showWeatherAlert();
                    return;
                }
                forecastType = intent.getIntExtra("forecast_type", 1);
                SelectedLocation.index = intent.getIntExtra("location_index", 0);
                graphType = intent.getIntExtra("weather_graph_type", 1);
                // 1 and 2 are logged as launches from a notification and from an alert; any other
                // value is not logged.
                int launchFromNotification = intent.getIntExtra("launch_from_notification", 0);
                if (launchFromNotification == 1) {
                    EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1,
                            "ca_app_engagement", "launch_from_notification");
                } else if (launchFromNotification == 2) {
                    EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1,
                            "ca_app_engagement", "launch_from_alert");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless remote config enables initial setup. The result goes to
     * setupResultCallback and does not go through launchForResult.
     */
    static void openInitialSetup(WeatherForecastActivity activity) {
        if (RemoteConfigManager.getInstance().isDisplayInitialSetup()) {
            Intent intent = new Intent(activity, InitialSetupActivity.class);
            activity.setupLauncher.launch(intent);
        }
    }

    /**
     * Hides the info screen's OK button, clears "location_init" and opens manual location entry,
     * using the autocomplete screen when config allows. Result code 200 runs ActivityRunnable code
     * 3 on the UI thread.
     */
    private void openAddLocation() {
        try {
            Button btnOk = findViewById(R.id.btnOK);
            if (btnOk != null) {
                btnOk.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs.putBoolean(getApplicationContext(), "location_init", false);
        Intent intent;
        if (RemoteConfigManager.getInstance().isLocationAutocompleteOnSetupEnabled()) {
            EventTracker.getInstance(this).logEvent(this, "ca_network", "places_autocomplete", "setup");
            intent = new Intent(this, AddLocationAutocompleteActivity.class);
        } else {
            intent = new Intent(this, AddLocationActivity.class);
        }
        intent.putExtra("initial_setup", 1);
        intent.putExtra("p_add_to_ml", "0");
        intent.putExtra("p_set_manual_location", "1");
        intent.putExtra("result_code", 200);
        launchForResult(activityLauncher, intent);
    }

    static void openPremiumFromMenu(WeatherForecastActivity activity) {
        activity.openPremium("sliding_menu", false);
    }

    /**
     * Starts a weather request whose result arrives in weatherCallback. When offline it shows a
     * toast, stops the pull-to-refresh spinner and returns. Any exception is printed.
     */
    private void refreshWeather(WeakReference<Activity> mainActivity, boolean showProgress, boolean allLocations,
                                boolean forceRefresh) {
        try {
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_unable_to_update_weather),
                        Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
                return;
            }
            // show progress dialog if user clicks on the refresh button
            if (showProgress) {
                // An earlier progress dialog that is still showing is dismissed first, so at most
                // one spinner is tracked in progressDialog.
                if (!isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                if (mainActivity.get() != null) {
                    progressDialog = new ProgressDialog(new ContextThemeWrapper(mainActivity.get(),
                            android.R.style.Theme_Holo_Light_Dialog));
                    progressDialog.setMessage(getResources().getString(R.string.msg_updating_weather));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                }
            }
            // -1 asks for every location and otherwise only the selected page. forceRefresh is
            // passed on unchanged.
            ServerRequest.requestWeather(getApplicationContext(), weatherCallback,
                    allLocations ? -1 : SelectedLocation.index, "WeatherForecastActivity.refreshWeather", forceRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void continueAfterAd(WeatherForecastActivity activity, Bundle bundle) {
        activity.renderMainScreen(bundle);
    }

    /**
     * Each opening of the background screen uses up one badge showing and stores the new count. At
     * 0 the count stays 0. The result comes back as code 16.
     */
    private void openBackgroundSelection(int wbgTheme) {
        AppLog.d(getApplicationContext(), "[dplk] selecting background, theme = " + wbgTheme);
        // decrease badge counts
        int remaining = this.badgeRemaining;
        if (remaining > 0) {
            remaining--;
            this.badgeRemaining = remaining;
            prefs.putInt(this, remaining, "display_settings_badge_remaining");
        }
        Intent intent = new Intent(this, WeatherBgSelectionActivity.class);
        intent.putExtra("theme", wbgTheme);
        intent.putExtra("result_code", 16);
        launchForResult(activityLauncher, intent);
    }

    /**
     * Fragment arguments hold only the location index. The activity parameter is not used.
     */
    static Bundle createFragmentArgs(WeatherForecastActivity activity, int index) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("location_index", index);
        return bundle;
    }

    /**
     * Resets all toolbar icons, then highlights the one for the given type and bumps its usage
     * statistic. This happens on every call, including restore and page-type switches. It returns
     * early while the toolbar buttons are not in the layout.
     */
    private void updateToolbarButtons(int type) {
        ImageView btnHome = findViewById(R.id.btn_home);
        ImageView btnDaily = findViewById(R.id.btn_forecast);
        ImageView btnHourly = findViewById(R.id.btn_24hour);
        ImageView btnWind = findViewById(R.id.btn_wind);
        ImageView btnMoon = findViewById(R.id.btn_moon);

        // the view may not be ready yet
        if (btnHome == null) {
            return;
        }

        btnHome.setImageResource(R.drawable.ic_action_home);
        btnDaily.setImageResource(R.drawable.ic_action_forecast);
        btnHourly.setImageResource(R.drawable.ic_action_48hours);
        ImageView btnGraphs = findViewById(R.id.btn_graphs);
        btnGraphs.setImageResource(R.drawable.ic_action_graph);
        btnWind.setImageResource(R.drawable.ic_action_wind);
        btnMoon.setImageResource(R.drawable.ic_action_moon);

        findViewById(R.id.btnGraphDaily).setVisibility(View.GONE);
        findViewById(R.id.btnGraphHourly).setVisibility(View.GONE);

        switch (type) {
            case 2:
                btnDaily.setImageResource(R.drawable.ic_action_forecast_sel);
                UsageStats.getInstance();
                UsageStats.increment(getApplicationContext(), "stat_lu_daily");
                break;

            case 3:
                btnHourly.setImageResource(R.drawable.ic_action_48hours_sel);
                UsageStats.getInstance();
                UsageStats.increment(getApplicationContext(), "stat_lu_hourly");
                break;

            case 4:
                btnWind.setImageResource(R.drawable.ic_action_wind_sel);
                UsageStats.getInstance();
                UsageStats.increment(getApplicationContext(), "stat_lu_wind");
                break;

            case 5:
            case 6:
                btnGraphs.setImageResource(R.drawable.ic_action_graph_sel);
                UsageStats.getInstance();
                UsageStats.increment(getApplicationContext(), "stat_lu_graphs");
                // The graph sub-toggle follows the forecastType field, not the argument. Type 5
                // shows the daily toggle and sets graphType 1; otherwise the hourly toggle shows
                // and graphType becomes 2.
                if (forecastType == 5) {
                    findViewById(R.id.btnGraphDaily).setVisibility(View.VISIBLE);
                    graphType = 1;
                    break;
                }
                findViewById(R.id.btnGraphHourly).setVisibility(View.VISIBLE);
                graphType = 2;
                break;

            case 7:
                btnMoon.setImageResource(R.drawable.ic_action_moon_sel);
                UsageStats.getInstance();
                UsageStats.increment(getApplicationContext(), "stat_lu_moon");
                break;

            default:
                btnHome.setImageResource(R.drawable.ic_action_home_sel);
                UsageStats.getInstance();
                UsageStats.increment(getApplicationContext(), "stat_lu_current");
                break;
        }
    }

    /**
     * Marks a premium flow as open, so that an ad_free purchase reported to onPurchasesUpdated
     * recreates the activity, and then starts the billing connection.
     */
    static void restorePurchases(WeatherForecastActivity activity) {
        activity.drawerLayout.closeDrawers();
        activity.premiumScreenOpened = true;
        activity.billingManager.startConnection();
    }

    /**
     * Moves the pager without animation only when the index differs; ViewPager then calls
     * onPageSelected, which also updates SelectedLocation.index. The toolbar location name is
     * refreshed in every case.
     */
    private void setCurrentPageIndex(int index) {
        AppLog.d(this, "[bff] [wfa] setting current page");
        ViewPager pager = this.viewPager;
        if (pager != null && pager.getCurrentItem() != index) {
            this.viewPager.setCurrentItem(index, false);
        }
        setLocationText();
    }

    static void startActivityWithoutAd(WeatherForecastActivity activity, Intent intent) {
        activity.suppressOnStart = true;
        activity.startActivity(intent);
    }

    private void setClickListener(int resourceId) {
        View button = findViewById(resourceId);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    static void launchActivityForResult(WeatherForecastActivity activity, ActivityResultLauncher<Intent> launcher,
                                        Intent intent) {
        activity.launchForResult(launcher, intent);
    }

    /**
     * Shows the selected location's name in the toolbar and wires the name and the dropdown arrow
     * to open location choices. It needs a stored location at the selected index.
     */
    private void setLocationText() {
        View bar = toolbar;
        if (bar != null) {
            TextView txt = bar.findViewById(R.id.txtLocation);
            if (txt != null) {
                AppLog.d(this, "[bff] [wfa] setLocationText");
                txt.setText(LocationRepository.getInstance(getApplicationContext()).getLocation(SelectedLocation.index).locationName);
                txt.setOnClickListener(new HeaderClickListener(this, 0));
                toolbar.findViewById(R.id.dropdown).setOnClickListener(new LocationDropdownClickListener(this));
            }
        }
    }

    /**
     * Result code 190 records consent and runs onAppLaunch. Nothing is launched while the activity
     * is finishing.
     */
    static void openConsentCheck(WeatherForecastActivity activity) {
        Intent intent = new Intent(activity, CheckConsentActivity.class);
        intent.putExtra("result_code", 190);
        if (!activity.isFinishing()) {
            activity.activityLauncher.launch(intent);
        }
    }

    /**
     * The current page (type 1) always gets the current-weather overlay. Other pages get the
     * extended overlay, except that background themes 1 to 29 hide the overlay. Both overlays take
     * their alpha from a resource integer, which replaces the colour's own alpha.
     */
    private void updateOverlay() {
        ImageView overlay = overlayView;
        if (overlay == null) {
            return;
        }
        int bgTheme = 0;
        overlay.setVisibility(View.VISIBLE);
        if (forecastType == 1) {
            int color = GraphicsUtils.getColor(R.color.current_weather_background_overlay, this);
            int overlayColor = Color.argb(getResources().getInteger(R.integer.current_overlay_alpha), Color.red(color),
                    Color.green(color), Color.blue(color));
            overlayView.setBackgroundColor(overlayColor);
        } else {
            try {
                bgTheme = Integer.parseInt(prefs.getString(getApplicationContext(), "weatherBackgroundTheme", "0"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (bgTheme != 0 && bgTheme < 30) {
                overlayView.setVisibility(View.GONE);
            } else {
                int color = GraphicsUtils.getColor(R.color.extended_weather_background_overlay, this);
                int overlayColor = Color.argb(getResources().getInteger(R.integer.extended_overlay_alpha), Color.red(color),
                        Color.green(color), Color.blue(color));
                overlayView.setBackgroundColor(overlayColor);
            }
        }
    }

    static void openRadar(WeatherForecastActivity activity) {
        activity.openRadarOrMap();
    }

    /**
     * Stores the bundle in the static savedBundle for later continuation, then shows the init
     * screen. When offline, only a retry button is shown. With permission it uses a last known
     * location when config allows; otherwise it observes the ViewModel's location LiveData and
     * starts the request coroutine, so either way the fix arrives in onLocationResult. Without
     * permission it opens manual entry.
     */
    private void startLocationSetup(Bundle savedInstanceState, boolean locationPermissionGranted) {
        savedBundle = savedInstanceState;
        setContentView(R.layout.init_screen);
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        findViewById(R.id.mainLayout).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // check for internet connection
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ((TextView) findViewById(R.id.txtInfo)).setText(R.string.msg_please_connect_to_the_internet_first);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((Button) findViewById(R.id.btnRetry)).setText(getString(R.string.ls_tap_here_to_retry));
            findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRetry).setOnClickListener(retryClickListener);
            return;
        }

        if (locationPermissionGranted) {
            ((TextView) findViewById(R.id.txtInfo)).setText(R.string.ls_searching);
            AppLog.d(getApplicationContext(), "[wfas] requesting location");
            new LocationHelper();
            // use the last known location if available
            if (RemoteConfigManager.getInstance().isUseBestLocationFunction()) {
                Location location = LocationHelper.getBestLocation(getApplicationContext());
                if (location != null) {
                    onLocationResult(location);
                    return;
                }
            }
            viewModel.getLocationLiveData().observe(this, this::onLocationResult);
            WeatherForecastViewModel model = viewModel;
            BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new RequestLocationBlock(model, null));
        } else {
            openAddLocation();
        }
    }

    static void openSettings(WeatherForecastActivity activity) {
        activity.openPreferences();
    }

    private void setupPager(int myLocationIndex) {
        updateOverlay();
        ImageView moonButton = findViewById(R.id.btn_moon);
        String weatherServer = prefs.getString(this, "weatherServer", "7");
        // && binds tighter than ||, so server "5" is always reset to "7", while "12" is reset only
        // when the NWS server is disabled in remote config.
        if (weatherServer.equals("5") || weatherServer.equals("12") && !RemoteConfigManager.getInstance().isNwsServerEnabled()) {
            AppPreferences.getInstance().putString(this, "weatherServer", "7");
        }

        // create the pull-to-refresh view
        this.swipeRefresh = findViewById(R.id.pull_refresh_view);
        // Stores a weak reference so the static setSwipeRefreshEnabled can reach the current
        // layout.
        swipeRefreshRef = new WeakReference<>(this.swipeRefresh);
        SwipeRefreshLayout refreshLayout = this.swipeRefresh;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new ForecastRefreshCallback(this, 1));
        }

        // initialize the view pager
        pagerAdapter = new ForecastPagerAdapter(getSupportFragmentManager());
        (viewPager = findViewById(R.id.pager)).setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive. updateData relies on this when it
        // refreshes neighbours, and it limits how many fragments fragmentCache holds.
        viewPager.setOffscreenPageLimit(1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            viewPager.setAnimationCacheEnabled(false);
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        View footerBar = findViewById(R.id.footerBar);
        if (footerBar != null) {
            footerBar.setVisibility(View.GONE);
        }

        // set button click listeners
        setClickListener(R.id.btn_home);
        setClickListener(R.id.btn_24hour);
        setClickListener(R.id.btn_forecast);
        setClickListener(R.id.btn_wind);
        setClickListener(R.id.btn_moon);
        setClickListener(R.id.btn_graphs);
        setClickListener(R.id.btnGraphDaily);
        setClickListener(R.id.btnGraphHourly);

        this.navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer);
        this.navigationView.getHeaderView(0)
                .setBackgroundColor(GraphicsUtils.getColor(R.color.sm_menu_item_background, getApplicationContext()));
        NavigationView navView = this.navigationView;
        if (navView != null) {
            View headerView = navView.getHeaderView(0);
            TextView tvTitle = headerView.findViewById(R.id.tv_title);
            tvTitle.setText(getResources().getString(R.string.app_name));
            ((TextView) headerView.findViewById(R.id.tv_version)).setText("6.23.0");
            // Outside full screen the header title is padded by the status bar height, with three
            // quarters of it below. A 24 px bar gives 24 px on top and 18 px below.
            if (!fullScreen) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight;
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                } else {
                    statusBarHeight = 0;
                }
                tvTitle.setPadding(0, statusBarHeight, 0, statusBarHeight * 3 / 4);
            }
            // premium panel
            View premiumLayout = headerView.findViewById(R.id.extendedPremiumPanel);
            // The premium panel stays clickable only for users who have neither premium nor the
            // ad-free purchase; otherwise it is hidden.
            if (!DeviceUtils.isPremium() && !DeviceUtils.isAdFreePurchased()) {
                premiumLayout.setOnClickListener(new HeaderClickListener(this, 2));
            } else {
                premiumLayout.setVisibility(View.GONE);
            }
        }

        this.navigationView.setItemIconTintList(null);
        // The drawer menu is rebuilt from scratch with fixed ids that navigationListener matches.
        // The first number is the group and the third the order.
        this.navigationView.getMenu().clear();
        this.navigationView.getMenu().add(1, 2, 1, getResources().getString(R.string.menu_manageLocations));
        this.navigationView.getMenu().findItem(2).setIcon(R.drawable.ic_list_black_48dp);
        this.navigationView.getMenu().add(1, 4, 2, getResources().getString(R.string.menu_refreshAllWeather));
        this.navigationView.getMenu().findItem(4).setIcon(R.drawable.ic_refresh_black_48dp);
        this.navigationView.getMenu().add(2, 3, 3, getResources().getString(R.string.menu_mylocation));
        this.navigationView.getMenu().findItem(3).setIcon(R.drawable.ic_my_location_black_48dp);
        this.navigationView.getMenu().add(2, 6, 4, "" + getResources().getString(R.string.weather_radar));
        this.navigationView.getMenu().findItem(6).setIcon(R.drawable.ic_radar);
        this.navigationView.getMenu().add(2, 12, 5, getResources().getString(R.string.set_wallpaper));
        this.navigationView.getMenu().findItem(12).setIcon(R.drawable.ic_wallpaper_black_48dp);
        this.navigationView.getMenu().add(2, 7, 6, getResources().getString(R.string.menu_settings));
        this.navigationView.getMenu().findItem(7).setIcon(R.drawable.ic_settings_black_48dp);
        this.navigationView.getMenu().add(2, 31, 7, getResources().getString(R.string.ad_privacy_policy));
        this.navigationView.getMenu().findItem(31).setIcon(R.drawable.ic_privacy_policy);
        this.navigationView.getMenu().add(3, 11, 8, getResources().getString(R.string.about_widget));
        this.navigationView.getMenu().findItem(11).setIcon(R.drawable.ic_info_outline_black_48dp);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        this.navigationView.setNavigationItemSelectedListener(navigationListener);
        ActionBarDrawerToggle drawerToggle = new ForecastDrawerToggle(this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // The count and the index are captured before the weather check, so later count
        // comparisons start from this state.
        locationCount = LocationRepository.getInstance(getApplicationContext()).getCount();
        SelectedLocation.index = myLocationIndex;
        updateToolbarButtons(forecastType);
        new Thread(new ActivityRunnable(this, 4)).start();
        try {
            // load the weather if it is not in the database yet
            if (LocationRepository.getInstance(getApplicationContext()).getLocation(0).weatherData == null) {
                refreshWeather(new WeakReference<>(this), false, true, false);
            } else if (LocationRepository.getInstance(getApplicationContext()).getLocation(0).weatherData.getCurrentCondition() == null) {
                refreshWeather(new WeakReference<>(this), false, true, false);
            }
            setCurrentPageIndex(SelectedLocation.index);
            // With the toolbar disabled, a deep-linked or restored forecast type other than 1
            // opens as a detail screen on top of the current page.
            if (!weatherToolbarEnabled) {
                openWeatherDetail(forecastType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, for example with no stored location 0, only the selected
            // location is refreshed.
            refreshWeather(new WeakReference<>(this), false, false, false);
        }
    }

    /**
     * Receives every result from activityLauncher and switches on the "result_code" extra that
     * each launcher put into its intent. A result that is not OK shows the "setup" floating ad and
     * stops. Floating ads in the cases below show only when no interstitial is expected: after
     * launch, that means the interstitial is not loaded or the first start has not finished.
     */
    public static void handleActivityResult(WeatherForecastActivity activity, ActivityResult result) {
        boolean showAds = RemoteConfigManager.getInstance().isDisplayAppOpenAdsV2();
        if (activity.appLaunched) {
            showAds = showAds && activity.adsManager.isInterstitialLoaded(activity.getApplication()) && !activity.firstStart;
        }
        if (result.getResultCode() != Activity.RESULT_OK) {
            activity.showFloatingAd("setup");
            return;
        }
        Intent data = result.getData();
        if (data == null) {
            return;
        }
        int resultCode = data.getIntExtra("result_code", -1);
        switch (resultCode) {
            // After the background screen, a changed theme rebuilds the pager when a graph page is
            // shown, refreshes the menu and the view, and updates the widgets.
            case 16: {
                String theme = activity.prefs.getString(activity.getApplicationContext(), "weatherBackgroundTheme", "0");
                if (!activity.backgroundTheme.equals(theme)) {
                    int type = activity.forecastType;
                    if (type == 5 || type == 6) {
                        activity.setupPager(SelectedLocation.index);
                    }
                    activity.invalidateOptionsMenu();
                    activity.updateViewAndData("check bg", true);
                    UnitSettings.refreshWidgets(activity.getApplicationContext());
                }
                if (!showAds) {
                    activity.showFloatingAd("wbg");
                }
                break;
            }

            case 110: {
                PagerAdapter adapter = activity.pagerAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                try {
                    // The returned data URI must be the decimal page index. A missing or
                    // non-numeric value throws and the current page is kept. If the returned index
                    // is beyond the new location count, the page falls back to 0.
                    int selectedIndex = Integer.parseInt(data.getData().toString());
                    if (selectedIndex >= LocationRepository.getInstance(activity.getApplicationContext()).getCount()) {
                        SelectedLocation.index = 0;
                    } else {
                        SelectedLocation.index = selectedIndex;
                    }
                    activity.setCurrentPageIndex(SelectedLocation.index);
                } catch (Exception e) {
                    // no valid index returned, keep the current page
                }
                if (!showAds) {
                    activity.showFloatingAd("mgloc");
                }
                break;
            }

            // After settings: if fullScreen equals the stored notification-bar flag, the activity
            // restarts itself with its own intent. Otherwise a changed location count resets to
            // page 0. If neither applies, the unit, icon, language and server snapshots are
            // compared one by one.
            case 113:
                if (activity.fullScreen
                        == activity.prefs.getBoolean(activity.getApplicationContext(), "display_notification_bar", true)) {
                    activity.finish();
                    Intent intent = activity.getIntent();
                    intent.setClass(activity, WeatherForecastActivity.class);
                    activity.suppressOnStart = true;
                    activity.startActivity(intent);
                } else if (activity.locationCount != LocationRepository.getInstance(activity.getApplicationContext()).getCount()) {
                    PagerAdapter adapter = activity.pagerAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    SelectedLocation.index = 0;
                    activity.setCurrentPageIndex(0);
                } else {
                    // has the selected unit changed?
                    if (activity.windSpeedUnit != WeatherUtils.getWindUnitCode(
                            activity.prefs.getString(activity.getApplicationContext(), "windSpeedUnit", "mph"))) {
                        activity.windSpeedUnit = WeatherUtils.getWindUnitCode(
                                activity.prefs.getString(activity.getApplicationContext(), "windSpeedUnit", "mph"));
                    }
                    if (activity.pressureUnit != WeatherUtils.getPressureUnitCode(
                            activity.prefs.getString(activity.getApplicationContext(), "pressureUnit", "mbar"))) {
                        activity.pressureUnit = WeatherUtils.getPressureUnitCode(
                                activity.prefs.getString(activity.getApplicationContext(), "pressureUnit", "mbar"));
                    }
                    if (activity.visibilityUnit != WeatherUtils.getDistanceUnitCode(
                            activity.prefs.getString(activity.getApplicationContext(), "visibilityUnit", "mi"))) {
                        activity.visibilityUnit = WeatherUtils.getDistanceUnitCode(
                                activity.prefs.getString(activity.getApplicationContext(), "visibilityUnit", "mi"));
                    }
                    try {
                        if (activity.iconThemeId != Integer.parseInt(
                                activity.prefs.getString(activity.getApplicationContext(), "weatherIconsTheme", "1"))) {
                            activity.updateViewAndData("check bg", true);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A language change recreates the activity. The checks below still run on this
                    // instance.
                    if (!activity.language.equals(activity.prefs.getString(activity.getApplicationContext(), "weatherLanguage", ""))) {
                        activity.recreate();
                    }
                    boolean nwsChanged = activity.useNws != activity.prefs.getBoolean(activity, "use_nws_for_usa_locations", false);
                    // With the same server and NWS setting, a moved location reloads only the
                    // selected page with a spinner. Otherwise the temperature menu title (item 17)
                    // is fixed if the unit flipped, and the view is redrawn.
                    if (activity.serverType == UnitSettings.getWeatherServer(activity.getApplicationContext()) && !nwsChanged) {
                        // location may have changed in settings
                        if (!activity.lastLocationKey.equals(activity.getLocationKey())) {
                            activity.refreshWeather(new WeakReference<>(activity), true, false, false);
                            activity.lastLocationKey = activity.getLocationKey();
                        } else {
                            if (activity.optionsMenu != null
                                    && activity.useCelsius != UnitSettings.isCelsius(activity.getApplicationContext())) {
                                activity.useCelsius = UnitSettings.isCelsius(activity.getApplicationContext());
                                activity.optionsMenu.findItem(17).setTitle(activity.getTemperatureMenuTitle());
                            }
                            activity.updateViewAndData("settings", true);
                            if (!showAds) {
                                activity.showFloatingAd("setup");
                            }
                        }
                    } else {
                        // A server or NWS change stores the new values, logs the server code and
                        // force-refreshes every location.
                        activity.serverType = UnitSettings.getWeatherServer(activity.getApplicationContext());
                        activity.useNws = activity.prefs.getBoolean(activity, "use_nws_for_usa_locations", false);
                        EventTracker.getInstance(activity.getApplicationContext()).logValueEvent(activity.getApplicationContext(),
                                activity.serverType, "ca_app_engagement", "server_changed");
                        activity.refreshWeather(new WeakReference<>(activity), true, true, true);
                    }
                }
                break;

            case 190:
                AppPreferences.getInstance().putBoolean(activity.getApplicationContext(), "consent_checked", true);
                activity.onAppLaunch();
                break;

            case 20:
                AppLog.d(activity.getApplicationContext(), "[wfa] [wbg] checking weather icon");
                if (!activity.iconsTheme.equals(activity.prefs.getString(activity.getApplicationContext(), "weatherIconsTheme", "0"))) {
                    int type = activity.forecastType;
                    if (type == 5 || type == 6) {
                        activity.setupPager(SelectedLocation.index);
                    }
                    activity.updateViewAndData("check bg", true);
                    UnitSettings.refreshWidgets(activity.getApplicationContext());
                }
                if (!showAds) {
                    activity.showFloatingAd("wic");
                }
                break;

            case 21:
                if (!showAds) {
                    activity.showFloatingAd("wic");
                }
                break;

            // After manual location entry during setup, ActivityRunnable code 3 continues on the
            // UI thread.
            case 200:
                activity.runOnUiThread(new ActivityRunnable(activity, 3));
                break;

            case 201:
                AppLog.d(activity, "[wfa] [aoa] got back from sub");
                new Handler(activity.getMainLooper()).post(new ForecastRunnable(activity, 3));
                break;

            case 120:
                if (!showAds) {
                    activity.showFloatingAd("rad");
                }
                break;

            // Compares location keys, so the weather reloads only when the current-location screen
            // moved the coordinates.
            case 121:
                // check if the location has changed and if so, load the weather
                if (!activity.lastLocationKey.equals(activity.getLocationKey())) {
                    activity.refreshWeather(new WeakReference<>(activity), true, false, false);
                    activity.lastLocationKey = activity.getLocationKey();
                }
                if (!showAds) {
                    activity.showFloatingAd("mloc");
                }
                break;

            case 122:
                activity.showFloatingAd("details");
                break;

            default:
                break;
        }
    }

    static void manageLocations(WeatherForecastActivity activity) {
        activity.openLocationManager();
    }

    /**
     * Shares a text/plain message made of the app name, two HTML line breaks and the store share
     * text, converted from HTML. On M and earlier the single-argument Html.fromHtml is used.
     */
    private void shareApp() {
        String shareText = StoreLinks.getShareText(this);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
        String htmlText = getResources().getString(R.string.app_name) + "<br/><br/>" + shareText;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlText));
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, HtmlCompatHelper.fromHtml(htmlText));
        }
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_widget)));
    }

    /**
     * Runs when initial setup returns. It applies default preferences: imperial distance and
     * precipitation (pressure stays mbar) when the unit is not Celsius or the wind unit code is 3,
     * NWS for a USA first location when enabled, icon theme "3", and the refresh period.
     */
    public static void onInitialSetupFinished(WeatherForecastActivity activity) {
        AppLog.d(activity.getApplicationContext(), "[wfa] back from settings");
        activity.useCelsius = UnitSettings.isCelsius(activity.getApplicationContext());
        PrefsMigration.applyDefaults(activity.getApplicationContext());
        if (!activity.useCelsius || WeatherUtils.getWindUnitCode(UnitSettings.getWindSpeedUnit(activity)) == 3) {
            activity.prefs.putString(activity, "visibilityUnit", "mi");
            activity.prefs.putString(activity, "precipitationUnit", "in");
            activity.prefs.putString(activity, "pressureUnit", "mbar");
        }
        // use the NWS server for USA locations
        if (WeatherFormat.isUsaLocation(LocationRepository.getInstance(activity).getLocation(0))
                && RemoteConfigManager.getInstance().isNwsServerEnabled()) {
            activity.prefs.putBoolean(activity, "use_nws_for_usa_locations", true);
        }
        activity.prefs.putString(activity, "weatherIconsTheme", "3");
        int refreshPeriod = (int) RemoteConfigManager.getInstance().getDefaultWxRefreshMinutes();
        // The refresh period has a floor of 30 minutes: a configured 15 is stored as "30", and 60
        // as "60".
        int period = refreshPeriod <= 30 ? 30 : refreshPeriod;
        activity.prefs.putString(activity, "refreshPeriod", "" + period);
        // From release 13 (TIRAMISU) a permission info screen asks first. Earlier releases call
        // the registered callback directly with FALSE, as if the request had been refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // ask for notifications permission
            activity.setContentView(R.layout.notification_permission_info_screen);
            activity.findViewById(R.id.btnNotificationPermissionOk)
                    .setOnClickListener(new NotificationPermissionClickListener(activity, 2));
            activity.findViewById(R.id.btnNotificationPermissionNo)
                    .setOnClickListener(new HeaderClickListener(activity, 1));
        } else {
            activity.notificationCallback.onActivityResult(Boolean.FALSE);
        }
    }

    static void notifyPagerChanged(WeatherForecastActivity activity) {
        PagerAdapter adapter = activity.pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the screenshot as forecast.png in the cache directory, replacing the previous one each
     * time. The task is kept in shareTask so onDestroy can cancel it.
     */
    private void shareForecast() {
        String path = AppLog.getCacheDirPath(getApplicationContext()) + File.separator + "forecast.png";
        ScreenshotShareTask task = shareTask = new ScreenshotShareTask(new WeakReference<>(this), path);
        screenshotHelper.execute(task);
    }

    public static void requestCalendarPermission(WeatherForecastActivity activity) {
        activity.calendarPermissionLauncher.launch(Manifest.permission.READ_CALENDAR);
    }

    static void startAfterConsent(WeatherForecastActivity activity) {
        activity.onAppLaunch();
    }

    /**
     * Rebuilds the selected page's fragment, and its left and right neighbours when asked. With
     * index 0 of 3 pages, pages 0 and 1 are refreshed. The lock keeps calls from the receiver and
     * the callbacks from interleaving.
     */
    private void updateData(String caller, boolean updateNeighbours) {
        synchronized (updateLock) {
            AppLog.d(getApplicationContext(), "[wfa] update data, " + caller + ", myLocationIndex = " + SelectedLocation.index);
            ForecastPagerAdapter adapter = this.pagerAdapter;
            if (adapter == null) {
                return;
            }
            BaseFragment fragment = (BaseFragment) adapter.getFragment(SelectedLocation.index);
            if (fragment == null) {
                return;
            }
            updateFragment(fragment);
            if (updateNeighbours) {
                int index = SelectedLocation.index;
                if (index > 0) {
                    updateFragment((BaseFragment) this.pagerAdapter.getFragment(index - 1));
                }
                if (SelectedLocation.index + 1 < this.pagerAdapter.getCount()) {
                    updateFragment((BaseFragment) this.pagerAdapter.getFragment(SelectedLocation.index + 1));
                }
            }
        }
    }

    /**
     * Loads a general banner into the given container and reports to bannerListener, which sorts
     * out the container's children afterwards.
     */
    public static void loadBannerAd(WeatherForecastActivity activity, ViewGroup container) {
        AdsProvider adsProvider = activity.adsManager;
        AdConfigBuilder bannerConfig = new AdConfigBuilder(activity);
        bannerConfig.setActivityRef(new WeakReference<>(activity));
        bannerConfig.setContainerId(container.getId());
        bannerConfig.setPlacementName("BANNER_GENERAL");
        adsProvider.loadBanner(bannerConfig.build(), activity.bannerListener);
    }

    static void openRateDialog(WeatherForecastActivity activity) {
        activity.showRateDialog();
    }

    /**
     * Detaching and reattaching destroys and rebuilds the fragment's view, so it redraws with
     * current data. commitAllowingStateLoss avoids an exception after state was saved, and
     * executePendingTransactions applies both changes at once.
     */
    private void updateFragment(BaseFragment fragment) {
        AppLog.d(getApplicationContext(), "[wfa] update fragment...");
        if (!isFinishing() && fragment != null) {
            AppLog.d(getApplicationContext(), "[wfa] [fra] update " + fragment.getLocation().locationName + ": " + fragment);
            try {
                getSupportFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void startAddLocation(WeatherForecastActivity activity) {
        activity.openAddLocation();
    }

    public static void reapplyTheme(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    static void refreshAllWeather(WeatherForecastActivity activity) {
        activity.refreshWeather(new WeakReference<>(activity), true, true, true);
    }

    /**
     * updateView always runs with the label "gotWeather" and a direct background update. The
     * caller label and the neighbour flag reach only updateData.
     */
    private void updateViewAndData(String caller, boolean updateNeighbours) {
        updateView("gotWeather", false);
        updateData(caller, updateNeighbours);
    }

    /**
     * Builds the title of menu item 17: the temperature_unit string followed by, for example, "
     * (C°)" when useCelsius is true.
     */
    public final String getTemperatureMenuTitle() {
        return getString(R.string.temperature_unit) + " (" + (useCelsius ? "C" : "F") + "\u00b0" + ")";
    }

    /**
     * A null location sends the user to manual entry. Otherwise "useMyLocation" is stored as true
     * only before Q, and the address lookup reports to locationResultListener.
     */
    public final void onLocationResult(Location location) {
        AppLog.d(getApplicationContext(), "[loc] [wfas] got location");
        if (location == null) {
            openAddLocation();
            return;
        }
        prefs.putBoolean(getApplicationContext(), "useMyLocation", Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        AppServices.getInstance(getApplicationContext())
                .requestAddressForLocation(getApplicationContext(), 1, location, locationResultListener);
    }

    /**
     * An open drawer is closed first. Otherwise, with ads and exit ads enabled, the exit dialog
     * shows in place of finishing.
     */
    public final void handleBackPressed() {
        DrawerLayout drawer = this.drawerLayout;
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawers();
            return;
        }
        if (DeviceUtils.isAdsEnabled() && RemoteConfigManager.getInstance().isDisplayAppExitAds()) {
            new AppExitDialog().show(getSupportFragmentManager(), "AdAppExitDialog");
        } else {
            finish();
        }
    }

    @Override
    public void onDetailsClosed() {
        showFloatingAd("details");
    }

    /**
     * Types 2 to 7 open detail screens, 50 refreshes the current page and its neighbours, and 100,
     * 102, 103 and 105 open radar, share, rating and alert. Other ids are ignored.
     */
    @Override
    public void onAction(int actionId) {
        switch (actionId) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                openWeatherDetail(actionId);
                break;

            case 50:
                updateData("toggle dh", true);
                break;

            case 100:
                openRadarOrMap();
                break;

            case 102:
                shareApp();
                break;

            case 103:
                showRateDialog();
                break;

            case 105:
                showWeatherAlert();
                break;

            default:
                break;
        }
    }

    /**
     * ad_free and nc_premium are handled inside the switch and move on with continue; any unknown
     * id is skipped. The three subscription ids leave the switch through break and reach the block
     * below.
     */
    @Override
    public void onPurchasesUpdated(ArrayList<String> skuList) {
        for (String item : skuList) {
            switch (item) {
                case "ad_free":
                    PurchaseState.getInstance().setAdFree(true);
                    // Recreates only when a premium or restore flow was opened in this instance,
                    // so an ad_free purchase restored silently at startup does not restart the
                    // screen.
                    if (premiumScreenOpened) {
                        recreate();
                    }
                    adsManager.setAdsDisabled(true);
                    continue;
                case "nc_premium":
                    AppLog.d(getApplicationContext(), "[iab] prpr");
                    prefs.putBoolean(getApplicationContext(), "save_premium", true);
                    adsManager.setAdsDisabled(true);
                    continue;
                case "sub_12m_premium":
                case "sub_03m_premium":
                case "sub_01m_premium":
                    break;
                default:
                    continue;
            }

            adsManager.setAdsDisabled(true);
            // show a congratulatory dialog
            if (!prefs.getBoolean(getApplicationContext(), "save_premium", false)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
                if (!isFinishing()) {
                    alertBuilder.setTitle("")
                            .setMessage(R.string.premium_thank_you)
                            .setPositiveButton(getString(R.string.btnOk), new DismissClickListener(3))
                            .show();
                }
            }
            prefs.putBoolean(getApplicationContext(), "save_premium", true);
            adsManager.setAdsDisabled(true);
            // A stored value of 105 is reset to 0 before the background screen opens, so the
            // screen opens at most once for it.
            if (prefs.getInt(this, 0, "fp_wb_selection") == 105) {
                prefs.putInt(this, 0, "fp_wb_selection");
                // open the weather backgrounds screen
                Intent intent = new Intent(this, WeatherBgSelectionActivity.class);
                intent.putExtra("result_code", 16);
                launchForResult(activityLauncher, intent);
            }
        }
    }

    /**
     * 104 and 200 open the premium screen. 201 opens the timed trial when a timer length is set;
     * otherwise it opens the premium screen when trial by ad is off, or the one-time trial screen.
     * Any other id does nothing.
     */
    @Override
    public void onPremiumAction(int actionId, String source) {
        if (actionId != 104 && actionId != 200) {
            if (actionId == 201) {
                if (RemoteConfigManager.getInstance().getTryFeatureTimerSeconds() > 0) {
                    Intent intent = new Intent(getBaseContext(), TryFeatureTimerActivity.class);
                    launchForResult(tryFeatureLauncher, intent);
                } else if (!RemoteConfigManager.getInstance().isTryPremiumFeatureWithAd()) {
                    openPremium(source, false);
                } else {
                    Intent intent = new Intent(getBaseContext(), TryPremiumActivity.class);
                    intent.putExtra("trial_type", "once");
                    intent.putExtra("source_action", source);
                    launchForResult(tryFeatureLauncher, intent);
                }
            }
        } else {
            openPremium(source, false);
        }
    }

    /**
     * Marks onResume's one-time billing block as done, so it is skipped from then on.
     */
    @Override
    public void onBillingInitialized() {
        resumeDone = true;
    }

    @Override
    public void onFutureForecastShown() {
        // Records the daily-page info flag once, and only while the daily page is shown.
        if (forecastType == 2 && !prefs.getBoolean(getApplicationContext(), "ovinfo_future_forecast", false)) {
            prefs.putBoolean(getApplicationContext(), "ovinfo_future_forecast", true);
        }
    }

    /**
     * Each toolbar button ignores taps on the page already shown. The graph button also ignores a
     * tap when the graph type the pair would open is already on screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_24hour) {
            if (forecastType == 3) {
                return;
            }
            EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_hourly");
            EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement",
                    "bottom_toolbar", "hourly forecast");
            loadFragments(3);
        } else if (v.getId() == R.id.btn_graphs) {
            // don't allow the same tab to be clicked
            int type = graphType;
            if (type == 1 && forecastType == 5) {
                return;
            }
            if (type == 2 && forecastType == 6) {
                return;
            }
            openGraphs();
        } else if (v.getId() == R.id.btnGraphHourly) {
            // The graph toggles first set graphType, then openGraphs picks the page from it:
            // hourly gives type 5, daily gives type 6.
            if (graphType == 1) {
                return;
            }
            graphType = 1;
            EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement",
                    "bottom_toolbar", "graphs hourly");
            openGraphs();
        } else if (v.getId() == R.id.btnGraphDaily) {
            if (graphType == 2) {
                return;
            }
            graphType = 2;
            EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement",
                    "bottom_toolbar", "graphs daily");
            openGraphs();
        } else if (v.getId() == R.id.btn_wind) {
            if (forecastType == 4) {
                return;
            }
            EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_wind");
            EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement",
                    "bottom_toolbar", "wind forecast");
            loadFragments(4);
        } else if (v.getId() == R.id.btn_moon) {
            if (forecastType == 7) {
                return;
            }
            EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_moon");
            EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement",
                    "bottom_toolbar", "moon forecast");
            loadFragments(7);
        } else if (v.getId() == R.id.btn_forecast) {
            if (forecastType == 2) {
                return;
            }
            EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_daily");
            EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement",
                    "bottom_toolbar", "daily forecast");
            loadFragments(2);
        } else if (v.getId() == R.id.btn_home) {
            if (forecastType == 1) {
                return;
            }
            EventTracker.getInstance(getApplicationContext()).logPageView(getApplicationContext(), "pv_wf_current");
            EventTracker.getInstance(getApplicationContext()).logEvent(getApplicationContext(), "ca_app_engagement",
                    "bottom_toolbar", "main page");
            loadFragments(1);
        }
    }

    /**
     * Finishes right after super.onCreate when the device language is "ru"; super runs first
     * because the framework requires it. Launchers are registered here because the result API
     * requires registration before the activity starts. The launch then continues into
     * onAppLaunch, either directly or after the consent form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if ("ru".equals(getResources().getConfiguration().locale.getLanguage())) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                WeatherForecastActivity.this.handleBackPressed();
            }
        });

        // initialize launchers
        multiplePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                multiPermissionCallback);
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                notificationCallback);
        calendarPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                calendarPermissionCallback);
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                launchResultCallback);
        tryFeatureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                tryFeatureResultCallback);
        setupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                setupResultCallback);

        (viewModel = new ViewModelProvider(this).get(WeatherForecastViewModel.class)).init(this);
        AppLogger.INSTANCE.d("[prefs] [wfs_vm] checking...");

        if (getIntent() != null) {
            widgetId = getIntent().getIntExtra("widget_id", -1);
            widgetSize = getIntent().getIntExtra("widget_size", -1);
        }

        prefs = AppPreferences.getInstance();
        useNws = prefs.getBoolean(this, "use_nws_for_usa_locations", false);
        iconModules = new IconModuleRegistry(this);
        (adsManager = AdsManager.getInstance(getApplicationContext(), false)).setAdsDisabled(!DeviceUtils.isAdsEnabled());
        new Thread(new ActivityRunnable(this, 1)).start();

        freshInstall = prefs.getBoolean(this, "freshInstallation", true);
        weatherToolbarEnabled = prefs.getBoolean(this, "weather_toolbar", true);
        animationSounds = prefs.getBoolean(this, "animation_sounds", false);

        // Without stored consent the form is shown, and its listener continues the launch. The
        // dialog is kept for getConsentDialog.
        boolean consentChecked = prefs.getBoolean(this, "consent_checked", false);
        if (consentChecked) {
            onAppLaunch();
        } else {
            boolean showConsent = RemoteConfigManager.getInstance().isUserConsentPending();
            ConsentListener consentListener = new ConsentListener(this, consentChecked, showConsent);
            consentDialog = adsManager.showConsentForm(this, consentListener);
        }
    }

    /**
     * Rebuilds the toolbar menu on every call. It adds a badge when the number of downloadable
     * background or icon themes grew since the last stored counts, and it adds the sounds item
     * only for animated backgrounds.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.clear();
        // show icons in overflow menu
        ((MenuBuilder) menu).setOptionalIconsVisible(true);

        // check if new backgrounds are available
        boolean showBackgroundOverflowIcon;
        try {
            List<?> premiumBackgrounds = WeatherRepository.loadThemePacks();
            if (premiumBackgrounds != null) {
                AppPreferences preferences = AppPreferences.getInstance();
                int size = premiumBackgrounds.size();
                // A count higher than the stored one is saved and turns the badge on. If 5 were
                // stored and 7 are listed, 7 is saved and the badge shows; the next build sees no
                // growth.
                if (size > preferences.getInt(this, 0, "prev_backgrounds_count")) {
                    preferences.putInt(this, size, "prev_backgrounds_count");
                    showBackgroundOverflowIcon = true;
                } else {
                    showBackgroundOverflowIcon = false;
                }
            } else {
                showBackgroundOverflowIcon = false;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            showBackgroundOverflowIcon = false;
        }

        // check if new weather icons are available
        boolean showIconsOverflowIcon;
        try {
            List<?> premiumWeatherIcons = StoreLinks.getWeatherIconThemes();
            if (premiumWeatherIcons != null) {
                AppPreferences preferences = AppPreferences.getInstance();
                int size = premiumWeatherIcons.size();
                if (size > preferences.getInt(this, 0, "prev_weather_icons_count")) {
                    preferences.putInt(this, size, "prev_weather_icons_count");
                    showIconsOverflowIcon = true;
                } else {
                    showIconsOverflowIcon = false;
                }
            } else {
                showIconsOverflowIcon = false;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            showIconsOverflowIcon = false;
        }

        // New themes set one remaining badge showing; openBackgroundSelection counts it down.
        if (showBackgroundOverflowIcon || showIconsOverflowIcon) {
            badgeRemaining = 1;
            prefs.putInt(this, badgeRemaining, "display_settings_badge_remaining");
        }
        if (badgeRemaining > 0) {
            Toolbar bar = toolbar;
            if (bar != null) {
                bar.setOverflowIcon(GraphicsUtils.getDrawable(R.drawable.ic_overflow_notif_1, getApplicationContext()));
            }
        }

        optionsMenu = menu;
        menu.add(0, 17, 0, getTemperatureMenuTitle());
        menu.findItem(17).setIcon(R.drawable.ic_baseline_compare_arrows_24px);
        menu.add(0, 16, 0, getResources().getString(R.string.weather_background_skin));
        menu.add(0, 20, 0, getResources().getString(R.string.ws_weather_icons));
        if (showBackgroundOverflowIcon && badgeRemaining > 0) {
            menu.findItem(16).setIcon(R.drawable.ic_back_notif_1);
        } else {
            menu.findItem(16).setIcon(R.drawable.ic_baseline_broken_image_24px);
        }
        if (showIconsOverflowIcon && badgeRemaining > 0) {
            menu.findItem(20).setIcon(R.drawable.ic_wicon_notif_1);
        } else {
            menu.findItem(20).setIcon(R.drawable.ic_wicon);
        }
        menu.add(0, 21, 0, getResources().getString(R.string.layout));
        menu.findItem(21).setIcon(R.drawable.ic_baseline_vertical_split_24px);

        if (!DeviceUtils.isPremium() && !DeviceUtils.isAdFreePurchased()) {
            menu.add(4, 83, 8, getResources().getString(R.string.remove_ads));
            menu.findItem(83).setIcon(R.drawable.ic_premium_promo);
            menu.findItem(83).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // settings icon
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                != Configuration.SCREENLAYOUT_SIZE_SMALL) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            try {
                int dpi = metrics.densityDpi;
                if (dpi > 0) {
                    int widthPixels = metrics.widthPixels;
                    if (widthPixels > 0) {
                        int screenWidth = widthPixels / (dpi / DisplayMetrics.DENSITY_DEFAULT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            menu.add(5, 7, 15, getResources().getString(R.string.settings_category)).setIcon(R.drawable.ic_settings);
            menu.findItem(7).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // share menu item
        menu.add(0, 5, 0, getResources().getString(R.string.menu_share_weather)).setIcon(R.drawable.ic_share_white_48dp);
        menu.findItem(5).setIcon(R.drawable.ic_share);

        // animation sounds
        if (WeatherBackgrounds.isAnimated(WeatherBackgrounds.getCurrent(this).themeId)) {
            menu.add(0, 81, 0, getResources().getString(R.string.weather_use_sounds));
            menu.findItem(81).setIcon(R.drawable.ic_baseline_volume_up_24px);
            menu.findItem(81).setCheckable(true);
            menu.findItem(81).setChecked(animationSounds);
        }
        // "weather_toolbar" is stored as false each time the menu is built, and onCreate reads
        // that value at the next launch.
        prefs.putBoolean(this, "weather_toolbar", false);
        return true;
    }

    /**
     * Cancels the share task, drops the progress dialog, ends billing, clears the fragment cache
     * and detaches the pager adapter and listeners. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        setSupportActionBar(null);
        try {
            if (shareTask != null) {
                screenshotHelper.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.d(getApplicationContext(), "[wfa] performing cleanup...");
        try {
            progressDialog = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // billingManager and subscriptionHelper are created together in onResume, so a non-null
        // billingManager means subscriptionHelper is set.
        if (billingManager != null) {
            subscriptionHelper.release();
            billingManager.endConnection();
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
        fragmentCache.clear();
        try {
            ViewPager pager = this.viewPager;
            if (pager != null) {
                pager.setAdapter(null);
                this.viewPager.clearOnPageChangeListeners();
                this.viewPager.removeAllViews();
                this.viewPager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.d(getApplicationContext(), "[wfa] onLowMemory");
    }

    /**
     * Taps are ignored until renderMainScreen has built the main screen. The method still returns
     * the result of super for every other id.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (!rendered) {
            return true;
        }
        if (item.getItemId() == R.id.settings) {
            return true;
        }
        int itemId = item.getItemId();
        String on = "_on";
        // Item 18 toggles the weather toolbar preference and hides the footer. This method does
        // not add item 18 to the menu.
        if (itemId == 18) {
            item.setChecked(!item.isChecked());
            prefs.putBoolean(this, "weather_toolbar", item.isChecked());
            weatherToolbarEnabled = item.isChecked();
            View footerBar = findViewById(R.id.footerBar);
            if (footerBar != null) {
                footerBar.setVisibility(View.GONE);
            }
            EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1, "ca_app_engagement",
                    "weather_toolbar" + (!item.isChecked() ? "_off" : on));
            updateViewAndData("toolbar", false);
        } else if (item.getItemId() == 81) {
            item.setChecked(!item.isChecked());
            prefs.putBoolean(this, "animation_sounds", item.isChecked());
            boolean sounds = animationSounds = item.isChecked();
            AnimatedWeatherView animView = animationView;
            if (animView != null) {
                animView.setSoundEnabled(sounds);
            }
            EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1, "ca_app_engagement",
                    "animation_sounds" + (!item.isChecked() ? "_off" : on));
        } else if (item.getItemId() == 7) {
            EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1, "ca_app_engagement",
                    "toolbar_settings");
            openPreferences();
        } else if (item.getItemId() == 6) {
            EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1, "ca_app_engagement",
                    "toolbar_radar");
            openRadarOrMap();
        } else if (item.getItemId() == 83) {
            EventTracker.getInstance(this).logEvent(this, "ca_conversion", "subscribe_premium", "toolbar");
            openPremium("toolbar_button", false);
        } else if (item.getItemId() == 16) {
            backgroundTheme = prefs.getString(getApplicationContext(), "weatherBackgroundTheme", "0");
            openBackgroundSelection(-1);
        } else if (item.getItemId() == 20) {
            iconsTheme = prefs.getString(getApplicationContext(), "weatherIconsTheme", "0");
            Intent intent = new Intent(this, WeatherIconsThemeSelectionActivity.class);
            intent.putExtra("theme", -1);
            intent.putExtra("result_code", 20);
            launchForResult(activityLauncher, intent);
        } else if (item.getItemId() == 21) {
            EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1, "ca_app_engagement",
                    "weather_layout");
            Intent intent = new Intent(this, WeatherLayoutSelectionActivity.class);
            intent.putExtra("result_code", 21);
            launchForResult(activityLauncher, intent);
        } else if (item.getItemId() == 14) {
            showHelp();
        } else if (item.getItemId() == 5) {
            shareForecast();
        } else if (item.getItemId() == 17) {
            useCelsius = !UnitSettings.isCelsius(getApplicationContext());
            prefs.putString(getApplicationContext(), "temperatureUnit", useCelsius ? "c" : "f");
            item.setTitle(getTemperatureMenuTitle());
            EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1, "ca_app_engagement",
                    "toggle_temperature");
            updateViewAndData("toggle", true);
        } else if (item.getItemId() == 4) {
            refreshWeather(new WeakReference<>(this), true, true, true);
        } else if (item.getItemId() == 2) {
            EventTracker.getInstance(getApplicationContext()).logValueEvent(getApplicationContext(), 1, "ca_app_engagement",
                    "manage_locations");
            openLocationManager();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Makes the swiped-to page the selected location. Pull-to-refresh follows the cached
     * fragment's setting. updateView passes true, so the background is redrawn 200 ms later.
     */
    @Override
    public void onPageSelected(int position) {
        SelectedLocation.index = position;
        setLocationText();
        BaseFragment fragment = (BaseFragment) fragmentCache.get(SelectedLocation.index);
        if (fragment != null) {
            setSwipeRefreshEnabled(fragment.isPullToRefreshEnabled());
        }
        updateView("on page selected", true);
        // Exact equality makes the scroll ad fire only on the configured swipe count, for example
        // the third swipe when the config says 3.
        if (++pageScrollCount == RemoteConfigManager.getInstance().getScrollAdPageCount()) {
            showFloatingAd("scroll");
        }
    }

    /**
     * Stops the animation and saves forecast_type (1 when the toolbar is disabled). It also
     * unregisters weatherReceiver; unregistering an unregistered receiver throws, and that
     * exception is caught and printed.
     */
    @Override
    public void onPause() {
        AppLog.d(getApplicationContext(), "[wfa] pause");
        AnimatedWeatherView animView = animationView;
        if (animView != null) {
            animView.stop();
        }
        if (LocationRepository.getInstance(getApplicationContext()).getCount() > 0
                && LocationRepository.getInstance(getApplicationContext()).getLocation(0) != null) {
            String locationName = LocationRepository.getInstance(getApplicationContext()).getLocation(0).locationName;
        }
        if (!weatherToolbarEnabled) {
            prefs.putInt(getApplicationContext(), 1, "forecast_type");
        } else {
            prefs.putInt(getApplicationContext(), forecastType, "forecast_type");
        }
        try {
            unregisterReceiver(weatherReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!isFinishing()) {
                Dialog dialog = this.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isFinishing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * The background can change while the menu exists, so the sounds item is added or removed
     * here. When added here it has no icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // the background may have changed, add or remove the sounds item
        if (WeatherBackgrounds.isAnimated(WeatherBackgrounds.getCurrent(this).themeId)) {
            if (menu.findItem(81) == null) {
                menu.add(0, 81, 0, getResources().getString(R.string.weather_use_sounds));
                menu.findItem(81).setCheckable(true);
                menu.findItem(81).setChecked(animationSounds);
            }
        } else if (menu.findItem(81) != null) {
            menu.removeItem(81);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Passes a null intent, so only the saved bundle is read and deep links are not reprocessed.
     * The pull-to-refresh state is restored before the toolbar highlight.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        readBundleValues(null, savedInstanceState);
        // restore pull-to-refresh state
        if (savedInstanceState != null) {
            setSwipeRefreshEnabled(savedInstanceState.getBoolean("ptr_state"));
        }
        try {
            updateToolbarButtons(forecastType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isFinishing()) {
            try {
                super.onRestoreInstanceState(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each resume: reads the screen size, does one-time billing and topic setup, checks billing
     * availability, registers weatherReceiver, handles premium background and icon previews,
     * validates icon packages, shows info dialogs, clamps the page index and restarts the
     * animation.
     */
    @Override
    public void onResume() {
        super.onResume();
        screenSize = GraphicsUtils.getScreenSize(this);
        animationSounds = prefs.getBoolean(this, "animation_sounds", false);
        AppLog.d(getApplicationContext(), "[wfa] onResume");
        if (!resumeDone) {
            useCelsius = UnitSettings.isCelsius(getApplicationContext());
            new Thread(new ActivityRunnable(this, 0)).start();
            BillingHelper helper = subscriptionHelper = new BillingHelper(this, this);
            billingManager = new BillingManager(this, helper.getPurchasesListener());
            if (!prefs.getBoolean(this, "wf_subscribed", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("3ds_fbm_gen");
                prefs.putBoolean(this, "wf_subscribed", true);
            }
            resumeDone = true;
        }

        // Any Play services status other than success (0) clears the ad-free and subscribed flags
        // and turns ads back on.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
            PurchaseState.getInstance().setAdFree(false);
            PurchaseState.getInstance().setSubscribed(false);
            adsManager.setAdsDisabled(false);
        } else {
            BillingManager manager = billingManager;
            if (manager != null) {
                if (manager.getConnectionState() == 0) {
                    billingManager.startConnection();
                } else if (billingManager.getConnectionState() == 3) {
                    PurchaseState.getInstance().setAdFree(false);
                    PurchaseState.getInstance().setSubscribed(false);
                    adsManager.setAdsDisabled(false);
                }
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrotra.3ds.WEATHER_UPDATED");
        intentFilter.addAction("com.zalrotra.3ds.time.changed");
        intentFilter.addAction("com.zalrotra.3ds.LOCATION_UPDATED");
        intentFilter.addAction("update_weather");
        intentFilter.addAction("com.zalrotra.set.background");
        // Registered as not exported, so only broadcasts sent from within this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, weatherReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        adShownPending = false;
        previewAdShown = false;

        if (!DeviceUtils.isPremium()) {
            // preview premium background
            Calendar today = Calendar.getInstance();
            AppPreferences preferences = AppPreferences.getInstance();
            long startMillis = preferences.getLong(this, "preview_premium_bg_start_millis", 0L);
            // The stored value is the preview end time set below. Once now has passed it, or
            // nothing is stored, the preview flag is cleared.
            if (today.getTimeInMillis() >= startMillis || startMillis == 0L) {
                preferences.putBoolean(this, "preview_premium_bg", false);
                preferences.putLong(this, "preview_premium_bg_start_millis", 0L);
            }
            boolean premiumPreview = prefs.getBoolean(this, "preview_premium_bg", false);
            // A premium background without an active preview either starts a trial, when the
            // launch intent asks for a preview, or is reset to the default.
            if (WeatherBackgrounds.getCurrent(this).isPremium && !premiumPreview) {
                if (getIntent().hasExtra("preview_extbg_theme")) {
                    if (getIntent().getBooleanExtra("preview_extbg_theme", false)) {
                        int trials = prefs.getInt(this, 0, "preview_premium_bg_trials");
                        // With 24 trial hours and 0 of 3 trials used, the preview ends 24 hours
                        // from now, an alarm is set for that time, and trials becomes 1. Once
                        // trials reach the maximum, the background is reset and the upgrade
                        // message is queued.
                        if (trials < RemoteConfigManager.getInstance().getAniBgTrialMaxTrials()) {
                            int previewHours = RemoteConfigManager.getInstance().getAniBgTrialPeriodHours();
                            Calendar c = Calendar.getInstance();
                            adShownPending = true;
                            c.add(Calendar.HOUR, previewHours);
                            new BgPreviewAlarm((AlarmManager) getSystemService(Context.ALARM_SERVICE), this)
                                    .schedule(c.getTimeInMillis());
                            prefs.putLong(this, "preview_premium_bg_start_millis", c.getTimeInMillis());
                            prefs.putBoolean(this, "preview_premium_bg", true);
                            prefs.putInt(this, trials + 1, "preview_premium_bg_trials");
                        } else {
                            previewAdShown = true;
                            WeatherBackgrounds.reset(this);
                            runOnUiThread(new ForecastRunnable(this, 1));
                        }
                    }
                } else {
                    AppLog.d(this, "[wfa] [wbg] reset 2");
                    WeatherBackgrounds.reset(this);
                    runOnUiThread(new ForecastTask(this, 0));
                }
            }

            // preview premium icons
            Calendar today2 = Calendar.getInstance();
            AppPreferences preferences2 = AppPreferences.getInstance();
            long startMillis2 = preferences2.getLong(this, "preview_premium_icons_start_millis", 0L);
            if (today2.getTimeInMillis() >= startMillis2 || startMillis2 == 0L) {
                preferences2.putBoolean(this, "preview_premium_icons", false);
                preferences2.putLong(this, "preview_premium_icons_start_millis", 0L);
            }
            boolean premiumPreview2 = prefs.getBoolean(this, "preview_premium_icons", false);
            // Premium icons follow the same trial logic with their own keys, limits and alarm.
            if (prefs.getBoolean(this, "weatherIconsIsPremium", false) && !premiumPreview2) {
                if (getIntent().hasExtra("preview_exticon_theme")) {
                    if (getIntent().getBooleanExtra("preview_exticon_theme", false)) {
                        int trials = prefs.getInt(this, 0, "preview_premium_icons_trials");
                        if (trials < RemoteConfigManager.getInstance().getPremiumIconsTrialMaxTrials()) {
                            int previewHours = RemoteConfigManager.getInstance().getPremiumIconTrialPeriodHours();
                            Calendar c = Calendar.getInstance();
                            adShownPending = true;
                            c.add(Calendar.HOUR, previewHours);
                            new IconPreviewAlarm((AlarmManager) getSystemService(Context.ALARM_SERVICE), this)
                                    .schedule(c.getTimeInMillis());
                            prefs.putLong(this, "preview_premium_icons_start_millis", c.getTimeInMillis());
                            prefs.putBoolean(this, "preview_premium_icons", true);
                            prefs.putInt(this, trials + 1, "preview_premium_icons_trials");
                        } else {
                            previewAdShown = true;
                            WeatherIconsPrefs.resetDefaults(this);
                            runOnUiThread(new ActivityRunnable(this, 2));
                        }
                    }
                } else {
                    AppLog.d(this, "[wfa] [wbg] reset 2");
                    WeatherIconsPrefs.resetDefaults(this);
                    runOnUiThread(new ForecastRunnable(this, 2));
                }
            }
        }

        // reset the icons if their package or module no longer exists
        String packageName = prefs.getString(this, "weatherIconPackageName", "");
        String moduleName = prefs.getString(this, "weatherIconsModuleName", "");
        // Icons from a package that is not installed and not available as a module are reset to
        // the defaults.
        if (!TextUtils.isEmpty(packageName) && !ResourceLoader.isPackageInstalled(this, packageName)
                && !iconModules.isModuleInstalled(moduleName)) {
            AppLog.d(this, "[wfa] [wic] reset pni, " + moduleName);
            WeatherIconsPrefs.resetDefaults(this);
        }

        // The dialog text always uses the background trial hours, whichever preview set the flag.
        if (adShownPending) {
            int previewHours = RemoteConfigManager.getInstance().getAniBgTrialPeriodHours();
            try {
                showInfoDialog(this, String.format(getString(R.string.premium_bg_info_message), Integer.valueOf(previewHours)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (previewAdShown) {
            showInfoDialog(this, getString(R.string.upgrade_to_unlock));
        }

        // apply a change in number of locations
        if (SelectedLocation.index >= LocationRepository.getInstance(getApplicationContext()).getCount()) {
            PagerAdapter adapter = this.pagerAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            SelectedLocation.index = 0;
        }

        if (WeatherBackgrounds.isAnimated(WeatherBackgrounds.getCurrent(this).themeId)) {
            AnimatedWeatherView animView = animationView;
            if (animView != null) {
                animView.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    animationView.setSoundEnabled(animationSounds);
                }
            }
        }
    }

    /**
     * Saves under the keys readBundleValues reads back. ptr_state is saved only when the selected
     * fragment is cached.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("forecast_type", forecastType);
        outState.putInt("location_index", SelectedLocation.index);
        outState.putInt("weather_graph_type", graphType);
        try {
            if (fragmentCache.get(SelectedLocation.index) != null) {
                outState.putBoolean("ptr_state", ((BaseFragment) fragmentCache.get(SelectedLocation.index)).isPullToRefreshEnabled());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an app-open interstitial when the user comes back from outside the app. All gates must
     * pass: enough launches, ads on, launch finished, not the first start, a roll within the
     * configured percentage, and an interstitial already loaded. The fragment is told, and the
     * banner hidden, before the ad shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!suppressOnStart) {
            RemoteConfigManager config = RemoteConfigManager.getInstance();
            if (launchCount > config.getAppLaunchesUntilAppOpen() && DeviceUtils.isAdsEnabled() && appLaunched && !firstStart
                    && new Random().nextInt(100) + 1 <= config.getAppOpenAdsPercentage()
                    && adsManager.isInterstitialLoaded(getApplication())) {
                try {
                    BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(SelectedLocation.index);
                    if (fragment != null) {
                        fragment.onInterstitialShown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RelativeLayout adLayout = setupAdLayout(this);
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }
                adsManager.showInterstitial(getApplication(), this, new ExitAdListener(adLayout));
            }
        }
        // The flag is cleared on every start, so one in-app screen suppresses exactly one check.
        suppressOnStart = false;
    }

    /**
     * Notifies the update service before stopping.
     */
    @Override
    public void onStop() {
        ServerRequest.notifyUpdate(getApplicationContext(), null);
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.d(getApplicationContext(), "[wfa] onTrimMemory, level = " + level);
        // When the UI is hidden, only the progress dialog reference is dropped.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            AppLog.d(getApplicationContext(), "[wfa] performing cleanup...");
            try {
                progressDialog = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the background for the selected location. It stops early when there is no location,
     * no weather, no current condition, no adapter or no fragment, but sets the location text and
     * key before the weather checks. isFragment true delays the static background by 200 ms.
     */
    public final void updateView(String caller, boolean isFragment) {
        AppLog.d(getApplicationContext(), "[wfa] update view: " + caller + ", index = " + SelectedLocation.index);
        LocationRecord location = LocationRepository.getInstance(getApplicationContext()).getLocation(SelectedLocation.index);
        if (location == null) {
            AppLog.d(getApplicationContext(), "[wfa] location is null...");
            return;
        }
        setLocationText();
        lastLocationKey = getLocationKey();
        WeatherData weatherData = location.weatherData;
        if (weatherData == null) {
            AppLog.d(getApplicationContext(), "[wfa] wd is null...");
            return;
        }
        if (weatherData.getCurrentCondition() == null) {
            AppLog.d(getApplicationContext(), "[wfa] wdcc is null...");
            return;
        }
        ForecastPagerAdapter adapter = this.pagerAdapter;
        if (adapter == null) {
            AppLog.d(getApplicationContext(), "[wfa] adapter is null...");
            return;
        }
        if (adapter.getFragment(SelectedLocation.index) != null) {
            try {
                int bgTheme;
                try {
                    bgTheme = Integer.parseInt(prefs.getString(this, "weatherBackgroundTheme", "0"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    bgTheme = 0;
                }
                // Themes 30 and above come from packages or modules; a theme from neither source
                // is reset and theme 0 is used.
                if (bgTheme >= 30) {
                    // reset the theme if its package or module no longer exists
                    String moduleName = prefs.getString(this, "weatherBackgroundModuleName", "");
                    if (!UnitSettings.isPackageInstalled(this, WeatherBackgrounds.getCurrent(this).packageName)
                            && !iconModules.isModuleInstalled(moduleName)) {
                        AppLog.d(this, "[wfa] [wbg] package " + WeatherBackgrounds.getCurrent(this).packageName
                                + " (icm=" + moduleName + ") does not exist, reset");
                        WeatherBackgrounds.reset(this);
                        bgTheme = 0;
                    }
                }
                if (WeatherBackgrounds.isAnimated(bgTheme) && animationView != null) {
                    getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
                    animationView.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.backLayout)).setImageResource(R.drawable.splash_screen_nl);
                    String packageName = WeatherBackgrounds.getCurrent(this).packageName;
                    if (animationView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        findViewById(R.id.backLayout).setVisibility(View.GONE);
                        CurrentConditions cc = WeatherFormat.getCurrentConditions(SelectedLocation.index, this);
                        if (cc != null) {
                            int conditionId = cc.conditionId;
                            int windDir = Integer.parseInt(cc.windDirection);
                            float windSpeed = Float.parseFloat(cc.windSpeed);
                            boolean isNight = AppServices.isNight(SelectedLocation.index, this);
                            AnimatedWeatherView animView = animationView;
                            Context context = getApplicationContext();
                            // Wind direction below 180 degrees gives 1 and otherwise 0, so 90
                            // gives 1 and 270 gives 0. A non-numeric direction or speed throws,
                            // and the catch below falls back to the primary colour.
                            int direction = windDir < 180 ? 1 : 0;
                            int[] size = screenSize;
                            animView.setAnimation(packageName, AnimationConfigBuilder.build(context, packageName, conditionId,
                                    true, windSpeed, direction, isNight, size[0], size[1]));
                            animationView.start();
                            animationView.setSoundEnabled(animationSounds);
                        }
                    }
                } else {
                    AnimatedWeatherView animView = animationView;
                    if (animView != null) {
                        animView.stop();
                        animationView.setVisibility(View.GONE);
                    }
                    findViewById(R.id.backLayout).setVisibility(View.VISIBLE);
                    getWindow().setBackgroundDrawable(null);
                    if (!isFragment) {
                        updateBackground(bgTheme);
                    } else {
                        View backLayout = findViewById(R.id.backLayout);
                        if (backLayout != null) {
                            int theme = bgTheme;
                            backLayout.postDelayed(() -> updateBackground(theme), 200L);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.d(this, "[wfa] [sbg] error!!! - " + e.getMessage());
                getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
            }
        }
    }

    /**
     * Each page is a location, with getCount taken live from the repository. Only the current
     * fragment is resumed. getItemPosition drops pages whose class does not match forecastType, so
     * changing the type and notifying rebuilds every page.
     */
    private final class ForecastPagerAdapter extends FragmentStatePagerAdapter {
        private final Object lock = new Object();

        ForecastPagerAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Returns the cached fragment if there is one. Otherwise it builds a new, unattached one
         * through getItem, which the adapter does not track.
         */
        final Fragment getFragment(int position) {
            synchronized (lock) {
                if (fragmentCache.get(position) == null) {
                    return getItem(position);
                }
                return fragmentCache.get(position);
            }
        }

        /**
         * Removes the cache entry before the superclass destroys the page, so the cache never
         * returns a destroyed fragment.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return LocationRepository.getInstance(getApplicationContext()).getCount();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // With the toolbar disabled, every page is current conditions, whatever forecastType
            // says.
            if (weatherToolbarEnabled) {
                fragment = newPage(forecastType);
            } else {
                fragment = new CurrentForecastFragment();
            }
            fragment.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
            fragment.overlayView = overlayView;
            fragment.setLocationIndex(position);
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof CurrentForecastFragment && forecastType != 1) {
                return POSITION_NONE;
            }
            if (object instanceof DailyForecastFragment && forecastType != 2) {
                return POSITION_NONE;
            }
            if (object instanceof HourlyForecastFragment && forecastType != 3) {
                return POSITION_NONE;
            }
            if (object instanceof WindForecastFragment && forecastType != 4) {
                return POSITION_NONE;
            }
            if (object instanceof HourlyGraphFragment && forecastType != 5) {
                return POSITION_NONE;
            }
            if (object instanceof DailyGraphFragment && forecastType != 6) {
                return POSITION_NONE;
            }
            if (object instanceof MoonForecastFragment && forecastType != 7) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }
    }

    /**
     * onPrepare shows a spinner, call posts shareScreenshot to the UI thread, and onCleanup
     * dismisses the spinner. Each step does nothing once the activity is gone or finishing.
     */
    final class ScreenshotShareTask extends AsyncTaskBase {
        private ProgressDialog dialog;
        final WeakReference<Activity> activityRef;
        private final String path;

        ScreenshotShareTask(WeakReference<Activity> activityRef, String path) {
            this.activityRef = activityRef;
            this.path = path;
        }

        /**
         * For free users the ad container is hidden during capture and shown again afterwards. Its
         * height is passed so the capture can account for it. The FileProvider authority must be
         * the package name plus ".provider", as the manifest provider declares it.
         */
        private void shareScreenshot() {
            View adLayout = getAdLayout(activityRef.get());
            if (adLayout != null && DeviceUtils.isFreeUser()) {
                adLayout.setVisibility(View.GONE);
            }
            try {
                if (ScreenshotUtils.saveScreenshot(path, activityRef.get().findViewById(R.id.mainLayout),
                        adLayout == null ? 0 : adLayout.getHeight())) {
                    File file = new File(path);
                    Uri uri = FileProvider.getUriForFile(activityRef.get(),
                            activityRef.get().getApplicationContext().getPackageName() + ".provider", file);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_SUBJECT, activityRef.get().getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    activityRef.get().startActivity(Intent.createChooser(share,
                            activityRef.get().getString(R.string.share_weather_short)));
                } else {
                    // the screenshot could not be taken
                    Activity parent = activityRef.get();
                    try {
                        Snackbar.make(parent.findViewById(R.id.coordinatorLayout), "Error obtaining screenshot...",
                                Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adLayout != null && DeviceUtils.isFreeUser()) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCleanup() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                AppLog.d(WeatherForecastActivity.this, "[wfa] [smf] postExecute");
                Dialog progress = dialog;
                if (progress != null && progress.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onPrepare() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                AppLog.d(WeatherForecastActivity.this, "[wfa] [smf] preExecute");
                ProgressDialog progress = dialog = new ProgressDialog(new ContextThemeWrapper(activityRef.get(),
                        android.R.style.Theme_Holo_Light_Dialog));
                try {
                    progress.setMessage(activityRef.get().getResources().getString(R.string.msg_please_wait));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
        }

        @Override
        public Object call() {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                AppLog.d(WeatherForecastActivity.this, "[wfa] [smf] call");
                EventTracker.getInstance(activityRef.get().getApplicationContext())
                        .logValueEvent(activityRef.get().getApplicationContext(), 1, "ca_app_engagement", "share_weather_forecast");
                activityRef.get().runOnUiThread(this::shareScreenshot);
            }
            return "";
        }
    }

    /**
     * Runs on the Timer thread when the app-open ad is slow. It sets adLoadTimedOut, so a later
     * onAdLoaded shows nothing, then posts UiRunnable code 2 to the UI thread.
     */
    final class AdTimeoutTask extends TimerTask {
        @Override
        public void run() {
            setAdLoadTimedOut(WeatherForecastActivity.this);
            runOnUiThread(new UiRunnable(WeatherForecastActivity.this, 2));
        }
    }
}
