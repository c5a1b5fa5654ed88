/*
 * Builds the setup for widget tests: it empties and refills the LocationRepository singleton with
 * locations that carry stored weather, sets the preferences the widgets read, and places widgets
 * through Robolectric's AppWidgetManager shadow. A test calls forgetSavedLocations or locations
 * first, then place, then view or text to read what the provider drew. place needs the repository
 * and preferences set beforehand, because the provider's onUpdate runs inside it.
 */
package com.zalrotra.d3senseclockweather;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.core.AppPreferences;
import app.core.ForecastData;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.WeatherData;
import app.core.CurrentConditions;
import app.core.WidgetState;

/** Saved locations with stored weather, and widgets placed the way a launcher places them. */
public final class WidgetFixture {
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A content provider that only answers queries, standing in for the calendar's. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so it can be registered and queried.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert gives no URI, and delete and update report zero rows, so
            // only a subclass's query has any effect.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Drops the loaded saved locations, so the next LocationRepository.getInstance reads this test's files. */
    public static void forgetSavedLocations() throws ReflectiveOperationException {
        // The static field must be named exactly instance, or getDeclaredField throws
        // NoSuchFieldException; a null target works in the set call because the field is static.
        Field f = LocationRepository.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Replaces the saved locations; each is name, UTC offset and the stored temperature (°C). */
    public static void locations(Object... nameZoneTemp) {
        Context context = context();
        LocationRepository repo = LocationRepository.getInstance(context);
        // Removes at index 0 until the repository is empty, because removing at a rising index
        // would skip entries as the rest shift down.
        while (repo.getCount() > 0) {
            repo.remove(0);
        }
        // Arguments come in triples, so a length not divisible by three throws
        // ArrayIndexOutOfBoundsException. The temperature must be a float literal such as 3f,
        // because an int boxes to Integer and fails the Float cast.
        for (int i = 0; i < nameZoneTemp.length; i += 3) {
            LocationRecord r = new LocationRecord();
            r.locationName = (String) nameZoneTemp[i];
            r.timezone = (String) nameZoneTemp[i + 1];
            // Coordinates differ per location: i steps by 3, so the second location gets latitude
            // 43 and longitude 13.
            r.latitude = 40 + i;
            r.longitude = 10 + i;
            // A null temperature leaves the location with no weather data at all.
            if (nameZoneTemp[i + 2] != null) {
                r.weatherData = weather((Float) nameZoneTemp[i + 2]);
            }
            repo.add(r);
        }
        // Widget state is cleared, and location time plus Celsius are switched on, so a widget
        // shows the location's clock and the stored °C figure.
        WidgetState.getInstance().clear();
        prefs().setBoolean(context, "displayLocationTime", true);
        prefs().setString(context, "temperatureUnit", "c");
    }

    public static WeatherData weather(float temperature) {
        WeatherData w = new WeatherData();
        w.updateTime = System.currentTimeMillis();
        w.currentCondition = new CurrentConditions();
        w.currentCondition.temperature = temperature;
        w.currentCondition.conditionId = 1;
        ForecastData.Day today = new ForecastData.Day();
        // The high and low sit 4 degrees either side of the temperature: 21.4 gives a high of
        // 25.4, which the widget tests expect to see drawn as 25°.
        today.tempMax = temperature + 4;
        today.tempMin = temperature - 4;
        w.dailyForecasts.add(today);
        return w;
    }

    public static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    /** Places a widget of the provider (its onUpdate runs) and returns its id. */
    public static int place(Class<? extends WidgetProvider> provider, int layout) {
        // createWidget binds a new id and runs the provider's onUpdate. Idling the main looper
        // then runs any work it posted, so the view read afterwards is complete.
        int id = shadowOf(AppWidgetManager.getInstance(context())).createWidget(provider, layout);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    public static View view(int widgetId) {
        // Returns the view last drawn for that widget id.
        return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widgetId);
    }

    public static String text(int widgetId, int viewId) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // layout has no view with that id.
        return ((TextView) view(widgetId).findViewById(viewId)).getText().toString();
    }
}
