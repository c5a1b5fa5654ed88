/*
 * Resolves places over HTTP and stores the result. requestAddressForLocation runs on its own
 * thread and turns device coordinates into an Address, then into a LocationRecord with a timezone
 * offset; it saves that as location 0 and announces it with a broadcast to this app. The query
 * URLs are built from a remote-config base with a fixed fallback, and the JSON replies are parsed
 * into platform Address objects by toAddress.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.text.format.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Place services: reverse geocoding of the device's location into saved location 0, place search (LocationIQ, base URLs and key from Remote Config), and day or night at a saved location. */
public final class AppServices {
    public static final String ACTION_LOCATION_UPDATED = "com.zalrotra.3ds.LOCATION_UPDATED";
    private static final String LOCATION_IQ_REVERSE = "https://us1.locationiq.com/v1/reverse";
    private static final String LOCATION_IQ_SEARCH = "https://us1.locationiq.com/v1/search";
    private static AppServices instance;

    /**
     * Refreshed from the "useMyLocation" setting on every getInstance call, so a value set here
     * lasts only until the next call.
     */
    public boolean useMyLocation;
    public boolean backgroundLocationRequested;

    private AppServices() {
    }

    public static synchronized AppServices getInstance(Context context) {
        if (instance == null) {
            instance = new AppServices();
        }
        instance.useMyLocation = AppPreferences.getInstance().getBoolean(context, "useMyLocation", false);
        return instance;
    }

    public static AppServices get(Context context) {
        return getInstance(context);
    }

    public void setLocationPermissionGranted(String caller, boolean granted) {
        AppLog.d(null, "[loc] location permission " + (granted ? "granted" : "denied") + " (" + caller + ")");
        // Only the flag changes; no context is passed, so the message is logged through AppLog's
        // remembered context.
        backgroundLocationRequested = granted;
    }

    public void requestAddressForLocation(Context context, int type, Location location, LocationCallback callback) {
        // The application context outlives the caller, so the worker thread keeps no activity
        // alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            List<Address> addresses = new ArrayList<>();
            try {
                addresses = reverseGeocode(app, location.getLatitude(), location.getLongitude());
                // An empty result or any exception leaves location 0 unchanged, but the callback
                // still runs with whatever list was obtained.
                if (!addresses.isEmpty()) {
                    LocationRecord record = toRecord(app, addresses);
                    record.latitude = location.getLatitude();
                    record.longitude = location.getLongitude();
                    String offset = WeatherRepository.fetchTimezoneOffset(app, record);
                    // A timezone offset that cannot be fetched is stored as empty text, not null.
                    record.timezone = offset != null ? offset : "";
                    LocationRepository repository = LocationRepository.getInstance(app);
                    // Slot 0 is replaced and saved before the broadcast, so receivers read the new
                    // record.
                    repository.setLocation(0, record);
                    repository.save(app, false);
                    // setPackage limits delivery to receivers in this app.
                    app.sendBroadcast(new Intent(ACTION_LOCATION_UPDATED).setPackage(app.getPackageName()));
                }
            } catch (Exception e) {
                AppLog.log(app, "[loc] address lookup failed: " + e);
            }
            if (callback != null) {
                // Type 1 reaches the callback as true and any other type as false. The callback
                // runs on the worker thread, not the main thread.
                callback.onAddressesFound(addresses, type == 1);
            }
        }, "address").start();
    }

    public static LocationRecord toRecord(Context context, List<Address> addresses) {
        boolean detailed = AppPreferences.getInstance().getBoolean(context, "display_detailed_location", false);
        Address a = addresses.get(0);
        LocationRecord r = new LocationRecord();
        r.latitude = a.getLatitude();
        r.longitude = a.getLongitude();
        r.locationName = WeatherUtils.INSTANCE.getShortAddressPart(addresses, detailed);
        r.fullLocationName = WeatherUtils.INSTANCE.getFormattedAddress(addresses, false, detailed);
        r.locationSearchId = WeatherUtils.INSTANCE.getSearchId(context, addresses);
        r.address = a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
        r.city = a.getLocality() != null ? a.getLocality() : "";
        r.stateName = a.getAdminArea() != null ? a.getAdminArea() : "";
        r.state = StateNames.getStateAbbrev(r.stateName);
        r.countryCode = a.getCountryCode() != null ? a.getCountryCode() : "";
        r.countryName = a.getCountryName() != null ? a.getCountryName() : "";
        r.zipcode = a.getPostalCode() != null ? a.getPostalCode() : "";
        return r;
    }

    public static List<Address> reverseGeocode(Context context, double latitude, double longitude) throws Exception {
        String base = RemoteConfigManager.getInstance().getLocationIqBaseUrl();
        // A blank remote base falls back to the fixed endpoint. The separator depends on the
        // remote base alone: a base that already has "?" gets "&", otherwise "?".
        String url = (base.isEmpty() ? LOCATION_IQ_REVERSE : base) + (base.contains("?") ? "&" : "?")
                + "key=" + RemoteConfigManager.getInstance().getLocationIqKey()
                + "&lat=" + latitude + "&lon=" + longitude + "&format=json&addressdetails=1";
        List<Address> list = new ArrayList<>();
        // The reverse endpoint's reply is parsed as one JSON object, so the list holds exactly one
        // address; a reply that is not an object throws to the caller.
        list.add(toAddress(new JSONObject(fetch(context, url))));
        return list;
    }

    public static List<Address> searchPlaces(Context context, String text) throws Exception {
        String base = RemoteConfigManager.getInstance().getLocationIqSearchBaseUrl();
        // The query text is URL-encoded as UTF-8, so "São Paulo" is sent as S%C3%A3o+Paulo.
        String url = (base.isEmpty() ? LOCATION_IQ_SEARCH : base) + (base.contains("?") ? "&" : "?")
                + "key=" + RemoteConfigManager.getInstance().getLocationIqKey()
                + "&q=" + URLEncoder.encode(text, "UTF-8") + "&format=json&addressdetails=1";
        JSONArray results = new JSONArray(fetch(context, url));
        List<Address> list = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            list.add(toAddress(results.getJSONObject(i)));
        }
        return list;
    }

    private static String fetch(Context context, String url) throws Exception {
        InputStream in = NetworkCache.request(context, new URL(url), null, 0, 0L,
                "request_geocoder_cache", "request_geocoder_server", "", true);
        return ServerRequest.readText(in);
    }

    private static Address toAddress(JSONObject place) {
        Address a = new Address(Locale.getDefault());
        // Coordinates are read as text and parsed; a missing one becomes 0.0, and text that is not
        // a number throws NumberFormatException.
        a.setLatitude(Double.parseDouble(place.optString("lat", "0")));
        a.setLongitude(Double.parseDouble(place.optString("lon", "0")));
        a.setAddressLine(0, place.optString("display_name"));
        JSONObject ad = place.optJSONObject("address");
        if (ad != null) {
            // The name is city, else town, else village, else empty, and an empty name is stored
            // as null.
            String city = ad.optString("city", ad.optString("town", ad.optString("village", "")));
            a.setLocality(city.isEmpty() ? null : city);
            a.setSubLocality(ad.has("suburb") ? ad.optString("suburb") : null);
            a.setThoroughfare(ad.has("road") ? ad.optString("road") : null);
            a.setSubAdminArea(ad.has("county") ? ad.optString("county") : null);
            a.setAdminArea(ad.has("state") ? ad.optString("state") : null);
            a.setPostalCode(ad.has("postcode") ? ad.optString("postcode") : null);
            a.setCountryName(ad.has("country") ? ad.optString("country") : null);
            // Country codes are upper-cased, so "de" becomes "DE"; a missing code becomes empty
            // text.
            a.setCountryCode(ad.optString("country_code", "").toUpperCase(Locale.US));
        }
        return a;
    }

    public static boolean isNight(int index, Context context) {
        LocationRecord r = LocationRepository.getInstance(context).getLocation(index);
        if (r == null || r.weatherData == null || r.weatherData.dayDetails == null
                || r.weatherData.dayDetails.sunrise == 0) {
            // Without sunrise data the answer is day.
            return false;
        }
        ForecastData.DayDetails d = r.weatherData.dayDetails;
        // floorMod gives the time since sunrise within the current day, even when the stored times
        // belong to an earlier day. With sunrise at 06:00 and sunset at 18:00, 20:00 gives 14 h,
        // which is not under 12 h, so it is night. 05:00 gives 23 h, also night, and 10:00 gives 4
        // h, so it is day.
        long sinceSunrise = Math.floorMod(System.currentTimeMillis() - d.sunrise, DateUtils.DAY_IN_MILLIS);
        return sinceSunrise >= d.sunset - d.sunrise;
    }

    public static boolean useAlternateIcons(int index, Context context) {
        return isNight(index, context);
    }
}
