/*
 * Hosts the settings screen. onCreate sets the window mode, layout and toolbar, adds an ad banner
 * on tablets when allowed, and adds the main preferences fragment once. The back key and goBack
 * both go through popBackOrFinish, which pops fragments and retitles the toolbar from the back
 * stack, and finishes only when the stack is empty. The toolbar home item closes the screen at
 * once. Pausing logs a visit through ServerRequest, and destruction detaches the toolbar and calls
 * CacheCleaner.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.zalrotra.d3senseclockweather.R;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.config.AdConfigBuilder;

import app.core.AdsManager;
import app.core.AppPreferences;
import app.core.BaseActivity;
import app.core.CacheCleaner;
import app.core.DeviceUtils;
import app.core.NavigationClickListener;
import app.core.RemoteConfigManager;
import app.core.ServerRequest;

public class PreferencesActivity extends BaseActivity {

    /**
     * Lets callers outside the class trigger the same stepwise back behaviour as the back key.
     */
    public static void goBack(PreferencesActivity preferencesActivity) {
        preferencesActivity.popBackOrFinish();
    }

    /**
     * The toolbar title comes from the name each back stack entry was saved with. popBackStack is
     * asynchronous, so the count read afterwards is still the old one, and index count - 2 is the
     * entry that ends up on top: with three entries, entry 2 is popped and entry 1's name is
     * shown. With one entry the base title returns, and with none the activity finishes.
     */
    private void popBackOrFinish() {
        Toolbar toolbar = findViewById(R.id.actionbar);
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            toolbar.setTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getName());
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            getSupportFragmentManager().popBackStack();
            toolbar.setTitle(R.string.settings_category);
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // When the device language is "ru", the activity finishes before any layout is set, and
        // the return stops the rest of onCreate from running.
        if ("ru".equals(getResources().getConfiguration().locale.getLanguage())) {
            finish();
            return;
        }

        // Goes fullscreen only when the user turned the status bar off; the preference defaults to
        // true, so a fresh install keeps the bar.
        if (!AppPreferences.getInstance().getBoolean(this, "display_notification_bar", true)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Set up front so whoever started this screen gets RESULT_OK with its own intent, however
        // the screen later closes.
        setResult(RESULT_OK, getIntent());

        setContentView(R.layout.settings);

        setSupportActionBar(getToolbar());
        setActionBarTitle(getResources().getString(R.string.settings_category));
        setHomeButtonEnabled(true);

        // The banner loads only when remote config allows it in settings and the device is a
        // tablet. The weak reference keeps the ad code from holding the activity alive.
        if (RemoteConfigManager.getInstance().isAdBannerDisplayedInSettings() && DeviceUtils.isTablet()) {
            AdsManager ad = AdsManager.getInstance(getApplicationContext());

            AdConfigBuilder adBuilder = new AdConfigBuilder(this);
            adBuilder.setActivityRef(new WeakReference<>(this));
            adBuilder.setContainerId(R.id.adLayout);
            adBuilder.setBannerSize(RemoteConfigManager.getInstance().getAdBannerSizeSettings());
            adBuilder.setPlacementName("BANNER_GENERAL");
            ad.loadBanner(adBuilder.build(), null);
        } else {
            // The null check lets a layout without adLayout pass without a crash.
            if (findViewById(R.id.adLayout) != null) {
                findViewById(R.id.adLayout).setVisibility(View.GONE);
            }
        }

        getToolbar().setNavigationOnClickListener(new NavigationClickListener(this, 3));

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (bundle == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new PreferencesFragmentMain())
                    .commit();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
        CacheCleaner.clearCache(getApplicationContext());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through popBackOrFinish, and super is skipped for it; other keys get the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                popBackOrFinish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the whole screen at once rather than popping one fragment. False is returned
        // for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public final void onPause() {
        // Logging failures are printed and swallowed, so super.onPause still runs.
        try {
            ServerRequest.logEvent(this, "PreferencesActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }
}
