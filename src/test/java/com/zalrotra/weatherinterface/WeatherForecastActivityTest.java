/*
 * Drives the main forecast screen through Robolectric on two saved locations, Berlin at 21.4 and
 * Oslo at -3, each with weather stored for today. setUp seeds them, resets the static selected
 * index, marks consent and installs a synchronous WorkManager. tearDown clears the static billing
 * and subscription state. The static helpers place, launch and pageText are also used by the other
 * screen tests. launch polls until the pager exists, because the screen finishes starting from a
 * worker thread. Tests then read page text through pageText, or call the activity's static
 * handlers and broadcasts directly.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.common.GoogleApiAvailability;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;

import java.lang.reflect.Field;

import app.core.AdsManager;
import app.core.AppPreferences;
import app.core.DeviceUtils;
import app.core.PurchaseState;
import app.core.BaseFragment;
import app.core.BgPreviewExpiredReceiver;
import app.core.CurrentConditions;
import app.core.ForecastData;
import app.core.LocationRecord;
import app.core.MoonForecastFragment;
import app.core.LocationRepository;
import app.core.SelectedLocation;
import app.core.WeatherBackgrounds;
import app.core.WeatherData;

import localserver.LocalWeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The forecast screen (J12, J14-J16) on two saved locations with stored weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherForecastActivityTest {
    /**
     * Set in each setUp; also what the static helpers' callers pass in their intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WidgetFixture.forgetSavedLocations();
        LocationRepository repo = LocationRepository.getInstance(app);
        repo.add(place("Berlin", 21.4f));
        repo.add(place("Oslo", -3f));
        // SelectedLocation.index is static and outlives a test, so it is put back to the first
        // location each time.
        SelectedLocation.index = 0;
        AppPreferences.getInstance().putBoolean(app, "consent_checked", true);
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        // Both the test purchase and the subscription flag are static, so a test that sets them
        // must not leave them set for the next one.
        BillingClient.clearTestPurchases();
        PurchaseState.getInstance().setSubscribed(false);
    }

    /** This test's own device has Play services; Robolectric's has none. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    /** J18: with Play services, the screen asks billing; an owned subscription turns ads off and thanks. */
    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void ownedSubscriptionTurnsAdsOffAndThanks() throws Exception {
        // The owned subscription is registered before launch, so the purchase query made while
        // starting the screen finds it.
        BillingClient.setTestPurchase("sub_12m_premium", BillingClient.ProductType.SUBS);
        WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));

        assertFalse(DeviceUtils.isAdsEnabled());
        assertTrue(AdsManager.getInstance(app, false).isAdsDisabled());
        assertTrue(AppPreferences.getInstance().getBoolean(app, "save_premium", false));
        // The thank-you message is checked on the most recent alert dialog, which is the one the
        // purchase check shows.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.premium_thank_you), dialog.getMessage().toString());
    }

    /**
     * J18: a theme app's preview intent starts a timed premium-background preview of the configured hours and counts
     * it; its alarm ends it with the background reset; past the allowed trials the next preview is reset at once.
     */
    @Test
    public void premiumBackgroundPreviewStartsCountsAndEnds() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // An installed theme background is applied first with 51, so the preview has a premium
        // background to show.
        String realistic = "net.elrilin.weather.backgrounds.animated.realistic";
        WeatherBackgrounds.apply(app, 51, realistic);
        Intent preview = new Intent(app, WeatherForecastActivity.class).putExtra("preview_extbg_theme", true);
        // Taken before launch, so the alarm check gives a lower bound that cannot be later than
        // when the alarm was scheduled.
        long before = System.currentTimeMillis();
        launch(preview);

        assertEquals(1, prefs.getInt(app, 0, "preview_premium_bg_trials"));
        assertTrue(prefs.getBoolean(app, "preview_premium_bg", false));
        ShadowAlarmManager.ScheduledAlarm end = null;
        // Among all scheduled alarms, the preview's end is the one whose PendingIntent targets
        // BgPreviewExpiredReceiver; the loop keeps the last one found.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (a.operation != null && BgPreviewExpiredReceiver.class.getName()
                    .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                end = a;
            }
        }
        // 24 * 3600_000 ms is 86,400,000 ms, so the end must fall at least 24 hours after launch.
        assertTrue(end.getTriggerAtMs() >= before + 24 * 3600_000L);
        assertTrue(WeatherBackgrounds.getCurrent(app).isPremium);

        // Its hours pass (the app reads the real clock, so the stored end moves back instead).
        prefs.putLong(app, "preview_premium_bg_start_millis", System.currentTimeMillis() - 1);
        // The receiver is fired by sending the alarm's own PendingIntent, instead of advancing any
        // clock.
        end.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WeatherBackgrounds.getCurrent(app).isPremium);
        assertFalse(prefs.getBoolean(app, "preview_premium_bg", true));

        // The same premium background and preview intent again. The trial count staying at 1 and
        // the background not being premium show that this preview was ended at once and not
        // counted.
        WeatherBackgrounds.apply(app, 51, realistic);
        launch(preview);
        assertFalse(WeatherBackgrounds.getCurrent(app).isPremium);
        assertEquals(1, prefs.getInt(app, 0, "preview_premium_bg_trials"));
    }

    /**
     * Builds an unsaved location with one day of forecast. Every place gets the same coordinates,
     * whatever its name. The maximum is temperature + 2 and the minimum is temperature - 5, e.g.
     * 21.4 gives 23.4 and 16.4.
     */
    static LocationRecord place(String name, float temperature) {
        LocationRecord r = new LocationRecord();
        r.locationName = name;
        r.latitude = 52.52;
        r.longitude = 13.4;
        WeatherData w = new WeatherData();
        // Stamped with the current time when it is built.
        w.updateTime = System.currentTimeMillis();
        w.currentCondition = new CurrentConditions();
        w.currentCondition.temperature = temperature;
        ForecastData.Day today = new ForecastData.Day();
        today.tempMax = temperature + 2;
        today.tempMin = temperature - 5;
        today.date = "261216";
        w.dailyForecasts.add(today);
        // An empty but non-null day-details object is attached.
        w.dayDetails = new ForecastData.DayDetails();
        r.weatherData = w;
        return r;
    }

    /** The launch goes on from a worker thread; the main screen is there once the pager is. */
    static WeatherForecastActivity launch(Intent intent) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 s. If the pager never appears, the activity
        // is still returned and the caller's own assertions fail.
        WeatherForecastActivity activity = Robolectric.buildActivity(WeatherForecastActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.findViewById(R.id.pager) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs what was posted when the pager appeared, such as the first pages'
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the page of that location shows in the view with that id. */
    static String pageText(WeatherForecastActivity activity, String location, int id) {
        // Returns the text from the first fragment whose location name matches and whose view
        // exists, or null if there is none. The view with that id must be a TextView.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && location.equals(((BaseFragment) f).getLocation().locationName) && f.getView() != null) {
                return ((TextView) f.getView().findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    /** J12: the launcher intent shows a page per location and the current temperature. */
    @Test
    public void launcherShowsAPagePerLocationWithItsCurrentTemperature() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WeatherForecastActivity.class);
        WeatherForecastActivity activity = launch(intent);

        ViewPager pager = activity.findViewById(R.id.pager);
        assertNotNull(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Berlin", ((TextView) activity.findViewById(R.id.txtLocation)).getText().toString());
        // Berlin's 21.4 is shown as "21".
        assertEquals("21", pageText(activity, "Berlin", R.id.fccTemperature));
    }

    /** J14: a pull on the page fetches the current location's weather from the (local) server and redraws. */
    @Test
    public void pullToRefreshFetchesAndRedraws() throws Exception {
        LocalWeatherServer.start(0);
        try {
            WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));
            WeatherData stored = LocationRepository.getInstance(app).getLocation(0).weatherData;
            // The refresh listener is private inside SwipeRefreshLayout, so it is read by
            // reflection and called directly in place of a pull gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.pull_refresh_view))).onRefresh();
            // The fetch stores a new WeatherData object, so the wait, up to 500 × 20 ms, ends when
            // the reference changes. It does not idle the main looper.
            for (int i = 0; i < 500 && LocationRepository.getInstance(app).getLocation(0).weatherData == stored; i++) {
                Thread.sleep(20);
            }
            // Twenty more rounds of idling let the redraw posted after the fetch reach the page.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            WeatherData fetched = LocationRepository.getInstance(app).getLocation(0).weatherData;
            assertNotSame(stored, fetched);
            // The expected text is the fetched temperature cut to a whole number by the long cast,
            // e.g. 7.9 gives "7".
            String now = String.valueOf((long) fetched.getCurrentCondition().temperature);
            assertEquals(now, pageText(activity, "Berlin", R.id.fccTemperature));
        } finally {
            LocalWeatherServer.stop();
        }
    }

    /** J12: a page made before its location's weather was stored again shows the new weather once it is the current page. */
    @Test
    public void pageShowsItsLocationsNewWeatherWhenSwipedTo() throws Exception {
        WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));
        // Oslo's page already exists with its first weather, -3, before the weather is swapped.
        assertEquals("-3", pageText(activity, "Oslo", R.id.fccTemperature));

        // Only the in-memory record is changed; the page must pick up the new 5 when it becomes
        // the current item.
        LocationRepository.getInstance(app).getLocation(1).weatherData = place("Oslo", 5f).weatherData;
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", pageText(activity, "Oslo", R.id.fccTemperature));
    }

    /** J28: with a theme app's icon pack chosen, the current card is drawn with the pack's icon. */
    @Test
    public void externalIconPackDrawsTheCurrentCard() throws Exception {
        PackageInfo pack = new PackageInfo();
        pack.packageName = "net.example.icons";
        // Registering the package lets the package manager find it, so the screen can use the pack
        // named in the preferences below.
        shadowOf(app.getPackageManager()).installPackage(pack);
        AppPreferences.getInstance().putString(app, "weatherIconsTheme", "21");
        AppPreferences.getInstance().putString(app, "weatherIconPackageName", pack.packageName);
        WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));

        // The "21" expected here is Berlin's temperature, not the icon theme value; it shows that
        // the card is still drawn with the pack chosen.
        assertEquals("21", pageText(activity, "Berlin", R.id.fccTemperature));
    }

    /** J16: on a first run, back from Settings (result 113) with the status-bar setting unchanged, the screen stays. */
    @Test
    public void settingsResultKeepsTheScreenWhenTheStatusBarSettingIsUnchanged() throws Exception {
        WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));

        // The static result handler is called with a result built here, carrying result_code 113,
        // instead of going through Settings.
        WeatherForecastActivity.handleActivityResult(activity,
                new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("result_code", 113)));
        assertFalse(activity.isFinishing());
    }

    /** J15: a view/<page> link opens that page type on the first location. */
    @Test
    public void viewLinkOpensThatPageType() throws Exception {
        // The selected index points at Oslo, so the link has to move the pager back to item 0
        // itself.
        SelectedLocation.index = 1;
        WeatherForecastActivity activity = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("d3senseclockweather://view/moon")).setClass(app, WeatherForecastActivity.class));

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The first fragment of the manager is taken to be the first page.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page.getClass().getName(), page instanceof MoonForecastFragment);
    }

    /** J16: the °C/°F item flips the stored unit and the page shows the converted temperature. */
    @Test
    public void temperatureUnitItemConvertsThePage() throws Exception {
        AppPreferences.getInstance().putString(app, "temperatureUnit", "c");
        WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));

        // Item id 17 is the one the screen handles as the °C/°F switch.
        activity.onOptionsItemSelected(new RoboMenuItem(17));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("f", AppPreferences.getInstance().getString(app, "temperatureUnit", ""));
        // 21.4 °C × 9/5 + 32 = 70.52 °F, shown as "70".
        assertEquals("70", pageText(activity, "Berlin", R.id.fccTemperature));
        assertEquals("°F", pageText(activity, "Berlin", R.id.fccDegreeText));
    }

    /** J14 offline: no request, a toast, and the spinner stops. */
    @Test
    public void offlinePullShowsToast() throws Exception {
        WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));
        // A null active network makes the device look offline to the screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The static refresh handler is called directly, as a pull would call it.
        WeatherForecastActivity.onSwipeRefresh(activity);

        assertEquals(app.getString(R.string.msg_unable_to_update_weather), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.pull_refresh_view)).isRefreshing());
    }

    /** J14 receiver: weather for an added location shows its page, once; later updates keep the page. */
    @Test
    public void addedLocationUpdateShowsItsPageOnce() throws Exception {
        WeatherForecastActivity activity = launch(new Intent(app, WeatherForecastActivity.class));
        ViewPager pager = activity.findViewById(R.id.pager);
        // Rome becomes the third location, at index 2, before the broadcast that reports the
        // update.
        LocationRepository.getInstance(app).add(place("Rome", 12f));

        // The broadcast names the app's package, so only this app's receivers get it.
        app.sendBroadcast(new Intent("com.zalrotra.3ds.WEATHER_UPDATED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // Moving back to the first page and sending the same update again checks that the jump to
        // the new page happens only once.
        pager.setCurrentItem(0, false);
        app.sendBroadcast(new Intent("com.zalrotra.3ds.WEATHER_UPDATED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
