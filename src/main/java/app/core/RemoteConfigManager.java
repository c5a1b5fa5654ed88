/*
 * Wraps Firebase Remote Config in a lazily created singleton and exposes typed getters for app
 * settings. The constructor obtains the Firebase instance and starts one fetch, which applies a
 * one-hour minimum fetch interval and XML defaults and then calls fetchAndActivate. Getters read
 * whatever values are active at call time, so before activation they see the defaults. Several
 * string keys use small text formats parsed here: comma-separated name:value pairs selected by a
 * "3ds" entry, semicolon-separated code:value intervals, caret-separated flag^value pairs and
 * semicolon-separated color lists.
 */
package app.core;

import com.zalrotra.d3senseclockweather.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class RemoteConfigManager {
    private static RemoteConfigManager instance;

    /**
     * Becomes true only after a fetchAndActivate task succeeds.
     */
    private boolean fetched = false;
    /**
     * True from the start of a fetch until its completion listener runs, whether the fetch
     * succeeds or fails.
     */
    private boolean fetchInProgress;
    private FirebaseRemoteConfig remoteConfig;

    public RemoteConfigManager() {
        fetchInProgress = false;
        // In a new instance remoteConfig is always null here, so the Firebase instance is obtained
        // and a fetch starts; if anything throws, the exception is discarded and remoteConfig may
        // stay null, making the getters throw NullPointerException.
        try {
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
                fetched = false;
            }

            if (!fetched && !fetchInProgress) {
                fetchRemoteConfig();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // singleton
    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * Lowercases the value, removes spaces, splits on commas, and returns the integer after the
     * colon of the first entry that contains "3ds" and has exactly one colon. For example "A:1,
     * 3ds:2" becomes "a:1,3ds:2", and the entry "3ds:2" gives 2. No matching entry, or a parse
     * failure, gives 0.
     */
    private int getThreeDsValue(String key) {
        int v = 0;

        try {
            String s = remoteConfig.getString(key).toLowerCase();
            s = s.replace(" ", "");
            String[] vArr = s.split(",");
            for (String val : vArr) {
                if (val.contains("3ds")) {
                    String[] tmpVal = val.split(":");
                    if (tmpVal.length == 2) {
                        v = Integer.parseInt(tmpVal[1].trim());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Casting the long to int keeps only its low 32 bits, so values outside the int range wrap;
     * the same holds for every (int) getter here.
     */
    public int getAppOpenAdsPercentage() {
        return (int) remoteConfig.getLong("app_open_ads_percentage");
    }

    public String getTimezoneProviders() {
        String prov = remoteConfig.getString("timezone_providers");
        // A blank or whitespace-only value falls back to "FCA".
        if (prov.trim().equals("")) {
            prov = "FCA";
        }
        return prov;
    }

    public long getAutocompleteRequestDelay() {
        long autocompleteRequestDelay = remoteConfig.getLong("autocomplete_request_delay");
        // Values below 10 are replaced by 100, e.g. 5 gives 100 while 10 stays 10.
        if (autocompleteRequestDelay < 10) {
            autocompleteRequestDelay = 100;
        }
        return autocompleteRequestDelay;
    }

    public String getTrueWayBaseUrl() {
        return remoteConfig.getString("trueway_base_url");
    }

    public int getLocationAutocompleteThreshold() {
        return (int) remoteConfig.getLong("location_autocomplete_threshold");
    }

    public String getTrueWayApiKey() {
        return remoteConfig.getString("trueway_api_key");
    }

    public String getAnimatedBackgroundsJson() {
        return remoteConfig.getString("animated_backgrounds_json_v2");
    }

    public String getWeatherIconsJson() {
        return remoteConfig.getString("weather_icons_json_v2");
    }

    public int getAdBannerSize() {
        // Any exception falls back to 50; the same fallback is used by getAdBannerSizeSettings.
        try {
            return (int) remoteConfig.getLong("ad_banner_size");
        } catch (Exception e) {
            e.printStackTrace();
            return 50;
        }
    }

    /**
     * Strips spaces, splits on ';' and takes the first entry whose lowercase form starts with the
     * lowercase code for intervalType; values under 30 are raised to 30. With "AB:20;cd:90", code
     * "cd" gives 90 and code "ab" gives 30. The match is a prefix test, so code "a" would also
     * match "ab:20". A missing entry, an entry with no colon or a non-numeric value returns
     * defaultValue.
     */
    public int getBannerIntervalFor(int intervalType, int defaultValue, String key) {
        try {
            String values = remoteConfig.getString(key);
            values = values.replace(" ", "");
            String[] val = values.split(";");
            String type = TimeUtils.getCode(intervalType).toLowerCase();
            for (String v : val) {
                if (v != null && v.toLowerCase().startsWith(type)) {
                    int vInt = Integer.parseInt(v.split(":")[1]);
                    if (vInt < 30) {
                        vInt = 30;
                    }
                    return vInt;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public int getAdBannerSizeSettings() {
        try {
            return (int) remoteConfig.getLong("ad_banner_size_settings");
        } catch (Exception e) {
            e.printStackTrace();
            return 50;
        }
    }

    public boolean isAmazonAdsEnabled() {
        try {
            return remoteConfig.getBoolean("enable_amazon_ads");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getAdBannerAbTestingApp() {
        // Like every getThreeDsValue caller, this returns 0 when no "3ds" entry parses.
        return getThreeDsValue("ad_banner_ab_testing_app");
    }

    public boolean isUserConsentPending() {
        // Only 0 counts as pending; any other number does not.
        return remoteConfig.getLong("app_user_consent") == 0;
    }

    public long getDefaultWxRefreshMinutes() {
        return remoteConfig.getLong("app_default_wx_refresh_minutes");
    }

    public boolean isInterstitialActionEnabled(String action) {
        // Only the config string is lowercased; the action is matched as given, as a substring, so
        // "show" would also match "show_more".
        String actions = remoteConfig.getString("ad_show_interstitials_for_action");
        return actions.toLowerCase().contains(action);
    }

    public String getFacebookUrl() {
        return remoteConfig.getString("app_facebook_url");
    }

    public boolean shouldShowLocationPermissionInfo() {
        return remoteConfig.getBoolean("show_location_permission_info_screen");
    }

    public String getForecaAuthKey() {
        return remoteConfig.getString("app_foreca_auth_key");
    }

    public boolean isRadarOnMainEnabled() {
        return remoteConfig.getBoolean("ab_show_radar_on_main");
    }

    public String getForecaBaseUrl() {
        return remoteConfig.getString("foreca_base_url");
    }

    public long getTryFeatureTimerSeconds() {
        return remoteConfig.getLong("try_feature_timer_seconds");
    }

    public String getForecaRadarApiKey() {
        return remoteConfig.getString("app_foreca_radar_api_key");
    }

    public boolean isTryPremiumFeatureOnSetup() {
        return remoteConfig.getBoolean("try_premium_feature_on_setup");
    }

    public long getGeocoderCacheMinutes() {
        return remoteConfig.getLong("app_geocoder_cache_minutes");
    }

    public boolean isTryPremiumFeatureWithAd() {
        return remoteConfig.getBoolean("try_premium_feature_with_ad");
    }

    public int getHurricaneCachingMinutes() {
        return (int) remoteConfig.getLong("hurricane_caching_minutes");
    }

    public boolean isUseBestLocationFunction() {
        return remoteConfig.getBoolean("use_best_location_function");
    }

    public boolean isUseCoroutinesEnabled() {
        // The getThreeDsValue-based flags are on only when the parsed value is exactly 1; 0, 2 or
        // a missing entry all mean off.
        return getThreeDsValue("use_coroutines") == 1;
    }

    public long getAdIsVolume() {
        return remoteConfig.getLong("ad_is_volume");
    }

    public boolean isDetailedLocationEnabled() {
        return getThreeDsValue("app_use_detailed_location") == 1;
    }

    public int getLocationAccuracyDecimals() {
        return (int) remoteConfig.getLong("location_accuracy_decimals");
    }

    public int getForecaBackupServer() {
        return (int) remoteConfig.getLong("app_foreca_backup_server");
    }

    public String getLocationIqBaseUrl() {
        // Turns HTML-escaped ampersands into plain ones, e.g. "q?a=1&amp;b=2" becomes "q?a=1&b=2";
        // getLocationIqSearchBaseUrl does the same.
        return remoteConfig.getString("app_location_iq_base_url").replace("&amp;", "&");
    }

    public boolean isLocationAutocompleteEnabled() {
        return getThreeDsValue("use_location_autocomplete") == 1;
    }

    public String getLocationIqKey() {
        return remoteConfig.getString("app_location_iq_key");
    }

    public boolean isLocationAutocompleteOnSetupEnabled() {
        return getThreeDsValue("use_location_autocomplete_on_setup") == 1;
    }

    public String getLocationIqSearchBaseUrl() {
        return remoteConfig.getString("app_location_iq_search_base_url").replace("&amp;", "&");
    }

    public boolean isLocationIqEnabled() {
        String s = remoteConfig.getString("app_use_location_iq");
        // Unlike the numeric flags, this is on whenever "3ds" appears anywhere in the string,
        // whatever follows it.
        return s.contains("3ds");
    }

    public int getLocationUpdatePeriodMinutes() {
        return (int) remoteConfig.getLong("app_location_update_period_minutes");
    }

    public boolean isOwmMapsV2Enabled() {
        return getThreeDsValue("app_owm_maps_v2") == 1;
    }

    public int getManualWeatherRefreshPeriod() {
        long v = remoteConfig.getLong("manual_weather_refresh_period");
        // Values below 15 are raised to 15, so 0 or a negative value gives 15.
        if (v < 15) {
            return 15;
        }
        return (int) v;
    }

    public boolean isOwmOneCallApi2Enabled() {
        return remoteConfig.getBoolean("use_owm_one_call_api_2");
    }

    public int getMaxActionInterstitials() {
        return (int) remoteConfig.getLong("ad_max_action_interstitials");
    }

    public boolean isRetrofitEnabled() {
        return getThreeDsValue("use_retrofit") == 1;
    }

    public long getAdMaxCacheMinutes() {
        return remoteConfig.getLong("ad_max_cache_minutes");
    }

    public boolean isRewardedInterstitialEnabled() {
        return remoteConfig.getBoolean("use_rewarded_interstitial_ads");
    }

    public String getMetNoUserAgent() {
        return remoteConfig.getString("met_no_user_agent");
    }

    public boolean isTrueWayGeocoderEnabled() {
        return remoteConfig.getBoolean("use_trueway_geocoder");
    }

    public int getMinuteForecastCachingPeriod() {
        return (int) remoteConfig.getLong("minute_forecast_caching_period");
    }

    public long getAdNad2Perc() {
        return remoteConfig.getLong("ad_nad_2_perc");
    }

    public long getAppOpenLoadTimeoutMillis() {
        return remoteConfig.getLong("app_open_load_timeout_millis");
    }

    public long getAdNad3Perc() {
        return remoteConfig.getLong("ad_nad_3_perc");
    }

    public boolean isDisplayAppExitAds() {
        return getThreeDsValue("display_app_exit_ads") == 1;
    }

    public int getAdNadHourlyListRepeatEvery() {
        return (int) remoteConfig.getLong("ad_nad_hourly_list_repeat_every");
    }

    public boolean isDisplayAppOpenAdsV2() {
        return getThreeDsValue("display_app_open_ads_v2") == 1;
    }

    public String getAdNadCustomColors() {
        final String colors = remoteConfig.getString("ad_nad_custom_colors");

        // The caret is escaped because split takes a regular expression. With exactly two parts
        // and "3ds" in the first, the second part is returned, e.g. "3DS^red" gives "red"; any
        // other shape gives null.
        String[] vals = colors.split("\\^");
        if (vals.length == 2) {
            if (vals[0].toLowerCase().contains("3ds")) {
                return vals[1];
            }
        }

        return null;
    }

    public boolean isAdBannerDisplayedInSettings() {
        return getThreeDsValue("ad_banner_display_in_settings") == 1;
    }

    public String getAdNadInfo(String type) {
        // The key is built from the argument, so type "x" reads "ad_nad_info_x".
        return remoteConfig.getString("ad_nad_info_" + type);
    }

    public boolean isAppExtendedRating() {
        return getThreeDsValue("app_extended_rating") == 1;
    }

    public String getNewForecaRadarApiPass() {
        return remoteConfig.getString("app_new_foreca_radar_api_pass");
    }

    public boolean isDisplayInitialSetup() {
        return remoteConfig.getBoolean("display_initial_setup");
    }

    public String getNewForecaRadarApiUser() {
        return remoteConfig.getString("app_new_foreca_radar_api_user");
    }

    public boolean isDisplayNoAdsPremiumCard() {
        return remoteConfig.getBoolean("display_no_ads_premium_card");
    }

    public String getNewForecaRadarBaseUrl() {
        return remoteConfig.getString("app_new_foreca_radar_base_url");
    }

    public boolean isDisplayRadarRewardedOption() {
        return getThreeDsValue("app_display_radar_rewarded_option") == 1;
    }

    public long getAppLaunchesUntilAppOpen() {
        return remoteConfig.getLong("app_launches_until_app_open");
    }

    public boolean isAerisApiEnabled() {
        return remoteConfig.getBoolean("enable_aeris_api");
    }

    public String getOwmKey() {
        return remoteConfig.getString("app_owm_key");
    }

    public boolean isAerisAlertsEnabled() {
        return remoteConfig.getBoolean("enable_aeris_alerts");
    }

    public String getOwmWeatherMapsUrl() {
        return remoteConfig.getString("app_owm_weather_maps_url");
    }

    public boolean isMinuteForecastEnabled() {
        // Stored as a number, not a boolean; only exactly 1 enables it.
        return remoteConfig.getLong("enable_minute_forecast") == 1;
    }

    public int getPremiumSubscriptionActivityFlag() {
        return (int) remoteConfig.getLong("premium_subscription_activity_flag");
    }

    public boolean isNwsServerEnabled() {
        return remoteConfig.getBoolean("enable_nws_server");
    }

    /**
     * The array has one slot per ';'-separated entry. Entries of 6 or more characters are parsed
     * with AppLog.parseColor, and shorter ones leave 0 in their slot, so "ffffff;ab;000000" yields
     * three slots with the middle one 0. A NumberFormatException stops the loop and returns the
     * array filled so far, with later slots left 0.
     */
    public int[] getPremiumBannerColors() {
        final String colors = remoteConfig.getString("premium_banner_colors");
        String[] vals = colors.split(";");
        int[] semaphoreColors = null;
        try {
            if (vals.length > 0) {
                semaphoreColors = new int[vals.length];
                int index = 0;
                for (String t : vals) {
                    if (t.length() >= 6) {
                        int color = AppLog.parseColor(t);
                        semaphoreColors[index] = color;
                    }
                    index++;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return semaphoreColors;
    }

    /**
     * Does nothing without a Firebase instance. The settings and defaults calls are asynchronous
     * and are not awaited before fetchAndActivate starts. With a 3600-second minimum interval, a
     * repeat call within an hour may be served from the cached values rather than the network. The
     * result of the task is not used; only the flags are updated.
     */
    public void fetchRemoteConfig() {
        if (remoteConfig == null) {
            return;
        }

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchInProgress = true;
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    fetchInProgress = false;
                    if (task.isSuccessful()) {
                        task.getResult();
                        fetched = true;
                    }
                });
    }

    public int getPremiumIconsTrialMaxTrials() {
        return (int) remoteConfig.getLong("premium_icons_trial_max_trials");
    }

    public boolean shouldForceAppOpenOnCreate() {
        return remoteConfig.getBoolean("ad_force_appopen_on_create");
    }

    public int getPremiumIconTrialPeriodHours() {
        return (int) remoteConfig.getLong("premium_icon_trial_period_hours");
    }

    public int getAdIsActionProb() {
        return (int) remoteConfig.getLong("ad_is_action_prob");
    }

    /**
     * Works like getPremiumBannerColors, except that non-empty entries shorter than 6 characters
     * are parsed as decimal integers, e.g. "12" gives 12. Empty entries stay 0, and a non-numeric
     * short entry such as "ab" throws NumberFormatException, which returns the array filled up to
     * that point.
     */
    public int[] getPremiumTrialColors() {
        final String colors = remoteConfig.getString("premium_trial_colors");
        String[] vals = colors.split(";");
        int[] widgetColors = null;
        try {
            if (vals.length > 0) {
                widgetColors = new int[vals.length];
                int index = 0;
                for (String t : vals) {
                    if (t.length() >= 6) {
                        int color = AppLog.parseColor(t);
                        widgetColors[index] = color;
                    } else {
                        if (t.length() > 0) {
                            widgetColors[index] = Integer.parseInt(t);
                        }
                    }
                    index++;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return widgetColors;
    }

    public long getAdIsTrigger1() {
        return remoteConfig.getLong("ad_is_trigger1");
    }

    public int getPremiumVersionPopupCode() {
        // Returns the raw parsed number, not a 0/1 flag; getAdBannerAbTestingApp and
        // getAppAdNetwork do the same.
        return getThreeDsValue("premium_version_popup_code");
    }

    public long getAdNadIsDaysTrigger() {
        return remoteConfig.getLong("ad_nad_is_days_trigger");
    }

    public String getPrivacyPolicyVersion() {
        return remoteConfig.getString("app_privacy_policy_version");
    }

    public String getAerisClientId() {
        return remoteConfig.getString("aeris_client_id");
    }

    public long getAdPremiumBannerDisplayMillis() {
        return remoteConfig.getLong("ad_premium_banner_display_millis");
    }

    public String getAerisClientSecret() {
        return remoteConfig.getString("aeris_client_secret");
    }

    public long getRadarTileCachingPeriod() {
        return remoteConfig.getLong("app_radar_tile_caching_period");
    }

    public int getAirQualityCachingMinutes() {
        return (int) remoteConfig.getLong("air_quality_caching_minutes");
    }

    public long getRatingDaysUntilPrompt() {
        return remoteConfig.getLong("rating_days_until_prompt");
    }

    public int getAniBgTrialMaxTrials() {
        return (int) remoteConfig.getLong("ani_bg_trial_max_trials");
    }

    public long getRatingLaunchesUntilPrompt() {
        return remoteConfig.getLong("rating_launches_until_prompt");
    }

    public int getAniBgTrialPeriodHours() {
        return (int) remoteConfig.getLong("ani_bg_trial_period_hours");
    }

    public int getAppAdNetwork() {
        return getThreeDsValue("app_ad_network");
    }

    public long getAdRewardedVolume() {
        return remoteConfig.getLong("ad_rewarded_volume");
    }

    public String getBannerStorePackageName() {
        return remoteConfig.getString("app_banner_store_package_name");
    }

    public int getSevereAlertsCacheMinutes() {
        return (int) remoteConfig.getLong("severe_alerts_cache_minutes");
    }

    public String getAdAppExitNadCustomColors() {
        // Returned unparsed, unlike getAdNadCustomColors, which applies the caret format.
        return remoteConfig.getString("ad_app_exit_nad_custom_colors");
    }

    public String getSubscriptionStyle() {
        return remoteConfig.getString("subscription_style");
    }

    public int getBannerType() {
        return (int) remoteConfig.getLong("ad_banner_type");
    }

    public long getBannerRefreshDelay() {
        return remoteConfig.getLong("ad_banner_refresh_delay_millis");
    }

    public String getNativeAdConfig() {
        return remoteConfig.getString("ad_native_config");
    }

    public String getFloatingAdConfig() {
        return remoteConfig.getString("ad_floating_config");
    }

    public String getExitAdType() {
        return remoteConfig.getString("ad_exit_type");
    }

    public int getScrollAdPageCount() {
        return (int) remoteConfig.getLong("ad_scroll_page_count");
    }
}
