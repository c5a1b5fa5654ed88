/*
 * Builds the home-screen widget's RemoteViews and pushes them to AppWidgetManager. updateWidget
 * chooses a layout from the widget size code, then fills in the time, the date, optional fixed
 * time text, the background, calendar event, location, weather and next alarm, and wires the click
 * intents before one final updateAppWidget call. Most helpers are static and read the
 * AppPreferences, ClockTheme, LocationRepository and WidgetState singletons; WidgetState's
 * locationIndex decides the time zone, location text and weather source. The only instance state
 * is three theme bitmaps, and updateWidget is synchronized on the renderer. Most helpers catch
 * their own exceptions, so a failing section usually leaves its views as set so far instead of
 * aborting the update.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.receivers.WidgetBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Instances hold only the custom-theme bitmaps; drawBackground can recycle only bitmaps that this
 * same instance loaded earlier.
 */
public final class WidgetRenderer {
    /**
     * Loaded only for themes with id 100 or above. They are kept so the next drawBackground call
     * can recycle them before loading replacements, and they stay null until such a theme is first
     * drawn.
     */
    private Bitmap backgroundBitmap;
    private Bitmap timePanelBitmap;
    private Bitmap flapShadowBitmap;

    private static int getVisibility(Context context, String key) {
        // Reads a boolean preference that defaults to true, so a key that was never set shows the
        // view.
        return AppPreferences.getInstance().getBoolean(context, key, true) ? View.VISIBLE : View.GONE;
    }

    @SuppressLint("SimpleDateFormat")
    private static void updateDateViews(Context context, RemoteViews views) {
        AppPreferences p = AppPreferences.getInstance();
        try {
            // When date info is off, both date views are hidden and the week-number view is left
            // as the layout defines it.
            if (!p.getBoolean(context, "displayDateInfo", true)) {
                views.setViewVisibility(R.id.txtWeekday, View.GONE);
                views.setViewVisibility(R.id.txtDate, View.GONE);
                return;
            }
            views.setViewVisibility(R.id.txtWeekday, View.VISIBLE);
            views.setViewVisibility(R.id.txtDate, View.VISIBLE);
            // The same color goes to the weekday, date and week-number views.
            int mDateColor = getTextColor(context, ClockTheme.getInstance(context).dateColor, "dateColor");
            String dateFormat = getDateFormat(context);
            // If the date pattern already has a weekday, the separate weekday view is hidden so
            // the weekday is not shown twice. With the default "EEE MMM dd yyyy" the check
            // matches, so by default only txtDate shows. "EEEE" also contains "EEE", so widened
            // patterns match too.
            if (dateFormat.contains("EEE")) {
                views.setViewVisibility(R.id.txtWeekday, View.GONE);
            } else {
                views.setTextColor(R.id.txtWeekday, mDateColor);
                if (p.getBoolean(context, "displayShortWeekdayName", false)) {
                    // These views receive patterns through the clock-format setters, so the view
                    // renders the live date itself. The trailing ", " separates the weekday from
                    // the date view beside it, giving "Mon, " here and "Monday, " for "EEEE".
                    views.setCharSequence(R.id.txtWeekday, "setFormat12Hour", "EEE, ");
                    views.setCharSequence(R.id.txtWeekday, "setFormat24Hour", "EEE, ");
                } else {
                    views.setCharSequence(R.id.txtWeekday, "setFormat12Hour", "EEEE, ");
                    views.setCharSequence(R.id.txtWeekday, "setFormat24Hour", "EEEE, ");
                }
            }
            views.setTextColor(R.id.txtDate, mDateColor);
            // Both the 12-hour and 24-hour setters get the same pattern, so the system's
            // 12/24-hour setting cannot change how the date is formatted.
            views.setCharSequence(R.id.txtDate, "setFormat12Hour", dateFormat);
            views.setCharSequence(R.id.txtDate, "setFormat24Hour", dateFormat);
            TimeZone.getDefault().getID();
            if (p.getBoolean(context, "displayWeekNumber", false)) {
                java.util.Calendar cal;
                // The ISO option uses a fixed locale for the week rules instead of the weather
                // language or the device locale.
                if (p.getBoolean(context, "isoWeekNumber", false)) {
                    cal = java.util.Calendar.getInstance(Locale.forLanguageTag("FR"));
                } else {
                    String weatherLanguage = p.getString(context, "weatherLanguage", "");
                    // An empty weather-language preference means the device locale decides which
                    // week is first and which day a week starts on.
                    if (weatherLanguage.equals("")) {
                        cal = java.util.Calendar.getInstance(Locale.getDefault());
                    } else {
                        cal = java.util.Calendar.getInstance(Locale.forLanguageTag(weatherLanguage));
                    }
                }
                views.setViewVisibility(R.id.txtWeekNumber, View.VISIBLE);
                views.setTextColor(R.id.txtWeekNumber, mDateColor);
                // The calendar has no explicit zone, so the week is computed for the current
                // moment in the default time zone. Week 7 is shown as "(7)".
                int week = cal.get(java.util.Calendar.WEEK_OF_YEAR);
                views.setTextViewText(R.id.txtWeekNumber, "(" + week + ")");
            } else {
                views.setViewVisibility(R.id.txtWeekNumber, View.GONE);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * The 4x1 layout shows no location, so no location is looked up for it; before the first
     * location is saved there is none to show.
     */
    private static void updateLocationViews(Context context, RemoteViews views, int widgetSize) {
        // The location is fetched again for each name below, and this null check is what keeps
        // those later lookups from dereferencing null.
        if (widgetSize == 41 || LocationRepository.getInstance(context).getLocation(WidgetState.getInstance().locationIndex) == null) {
            return;
        }
        String locationName;
        int loc = WidgetState.getInstance().locationIndex;
        AppLog.log(context, "[wdg] location = " + loc);
        // The extended name comes from fullLocationName, or from abbrevLocationName when
        // abbreviation is on. The plain setting uses the short locationName.
        if (AppPreferences.getInstance().getBoolean(context, "displayExtendedLocationName", false)) {
            AppLog.log(context, "[wdg] display full location...");
            if (AppPreferences.getInstance().getBoolean(context, "abbreviateState", false)) {
                locationName = LocationRepository.getInstance(context).getLocation(loc).abbrevLocationName;
                // An abbreviation stored as an empty string falls back to the full name, so the
                // view never gets an empty extended name through this branch.
                if (locationName.equals("")) {
                    locationName = LocationRepository.getInstance(context).getLocation(loc).fullLocationName;
                }
            } else {
                locationName = LocationRepository.getInstance(context).getLocation(loc).fullLocationName;
            }
        } else {
            locationName = LocationRepository.getInstance(context).getLocation(loc).locationName;
        }
        // The name is resolved and logged even when the location view ends up hidden.
        if (AppPreferences.getInstance().getBoolean(context, "displayLocationInfo", true)) {
            views.setViewVisibility(R.id.txtLocation, View.VISIBLE);
            views.setTextColor(R.id.txtLocation,
                    getTextColor(context, ClockTheme.getInstance(context).locationColor, "locationColor"));
            views.setTextViewText(R.id.txtLocation, locationName);
        } else {
            views.setViewVisibility(R.id.txtLocation, View.GONE);
        }
        AppLog.log(context, "[wdg] location = " + locationName);
    }

    @SuppressLint("SimpleDateFormat")
    private static void updateNextAlarmViews(Context context, RemoteViews views) {
        // Both alarm views start hidden, and every early return below leaves them hidden. They
        // become visible only once a non-blank alarm text has been found.
        views.setViewVisibility(R.id.imgNextAlarm, View.GONE);
        views.setViewVisibility(R.id.txtNextAlarm, View.GONE);
        String na = null;
        AppPreferences p = AppPreferences.getInstance();
        if (!p.getBoolean(context, "displayNextAlarm", false)) {
            return;
        }
        boolean is24 = AppPreferences.getInstance().getBoolean(context, "display24HourTime", false);
        // The alarm text comes either from AlarmUtils or from the system's own next-alarm sources,
        // with optional device-specific handling.
        if (p.getBoolean(context, "useDefaultAlarmApplication", true)) {
            Calendar c = AlarmUtils.getNextAlarm(context);
            if (c != null) {
                Date d = new Date();
                d.setTime(c.getTimeInMillis());
                // Formatting uses the default locale, giving e.g. "Mon 7:30 AM" in 12-hour mode or
                // "Mon 7:30" in 24-hour mode.
                na = new SimpleDateFormat((!is24) ? "EEE h:mm a" : "EEE H:mm").format(c.getTime());
            }
        } else {
            boolean nextAlarmFix = p.getBoolean(context, "samsung_alarm_fix", true);
            int apiLevel = android.os.Build.VERSION.SDK_INT;
            boolean isMiuiDevice = false;
            if (nextAlarmFix) {
                // determine if miui device
                int isMiui = p.getInt(context, -1, "is_miui_device");
                // The detector result is stored as 1 or 0, so it runs only while the stored value
                // is still -1. After that, the cached value is reused on every update.
                if (isMiui == -1) {
                    isMiui = MiuiDetector.isMiui() ? 1 : 0;
                    p.setInt(context, isMiui, "is_miui_device");
                }
                AppLog.log(context, "[wdg] miui is " + (isMiui == 1));
                isMiuiDevice = isMiui == 1;
            }
            if (isMiuiDevice) {
                // When the detector reports a match, the text is read preformatted from a system
                // setting instead of from AlarmManager. It may be null, which hides the views.
                na = Settings.System.getString(context.getContentResolver(), "next_alarm_clock_formatted");
            } else {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                AlarmManager.AlarmClockInfo c = null;
                if (am != null) {
                    // getNextAlarmClock returns null when no alarm clock is set; the else branch
                    // then tries the older formatted system setting.
                    c = am.getNextAlarmClock();
                }
                if (c != null) {
                    try {
                        Date d = new Date();
                        d.setTime(c.getTriggerTime());
                        // With the workaround enabled, on API 28 and one device brand, five
                        // minutes are added before formatting. A trigger time of 7:25 is shown as
                        // 7:30.
                        if (AppPreferences.getInstance().getBoolean(context, "samsung_alarm_fix", true) &&
                                apiLevel == Build.VERSION_CODES.P &&
                                android.os.Build.BRAND.toLowerCase().equals("samsung")) {
                            // this is a fix for samsung devices with API level 28
                            java.util.Calendar cal = java.util.Calendar.getInstance();
                            cal.setTime(d);
                            cal.add(java.util.Calendar.MINUTE, 5);
                            na = new SimpleDateFormat((!is24) ? "EEE h:mm a" : "EEE H:mm").format(cal.getTime());
                        } else {
                            na = new SimpleDateFormat((!is24) ? "EEE h:mm a" : "EEE H:mm").format(d);
                        }
                    } catch (Exception e) {
                        // A formatting failure leaves na null, so the alarm views stay hidden.
                        e.printStackTrace();
                    }
                } else {
                    // fall back to the system's formatted next alarm
                    try {
                        // Any Throwable here is ignored, and na stays null.
                        na = Settings.System.getString(context.getContentResolver(), "next_alarm_formatted");
                    } catch (Throwable e) {
                    }
                }
            }
        }
        if (na == null) {
            return;
        }

        // Whitespace-only text counts as no alarm.
        if (na.trim().equals("")) {
            return;
        }

        // The literal text "null" is also treated as no alarm.
        if (na.equals("null")) {
            return;
        }

        views.setViewVisibility(R.id.imgNextAlarm, View.VISIBLE);
        views.setViewVisibility(R.id.txtNextAlarm, View.VISIBLE);
        views.setTextColor(R.id.txtNextAlarm,
                getTextColor(context, ClockTheme.getInstance(context).nextAlarmColor, "nextAlarmColor"));
        // The text is shown exactly as obtained, whether it was formatted here or read
        // preformatted from the system.
        views.setTextViewText(R.id.txtNextAlarm, na);
    }

    private static void updateNextEventViews(Context context, RemoteViews views,
                                             int widgetSize) {
        try {
            // The event view is hidden first, so every return or caught exception below leaves no
            // event text visible.
            views.setViewVisibility(R.id.txtNextEvent, View.GONE);
            // do not update next event if widget size is widgetClockOnly or 4x1_2
            if (widgetSize == 41 || widgetSize == 412) {
                return;
            }
            if (!AppPreferences.getInstance().getBoolean(context, "displayNextEvent", false)) {
                return;
            }
            // check permission
            // READ_CALENDAR
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // event period in days, 30 by default
            long maxPeriod = AppPreferences.getInstance().getInt(context, 30, "eventPeriod") * DateUtils.DAY_IN_MILLIS;
            CalendarEvent event = CalendarEvents.getUpcomingEvent(AppPreferences.getInstance(), context, maxPeriod,
                    AppPreferences.getInstance().getBoolean(context, "excludeWholeDayEvents", false));
            if (event == null) {
                return;
            }
            // an event without a title is not remembered for clicks
            if (event.getTitle().trim().equals("")) {
                // Only the id is reset to -1 here; the previous start and end values stay in
                // WidgetState.
                WidgetState.getInstance().nextEventId = -1L;
            } else {
                // The id, start and end are stored in the WidgetState singleton because the
                // RemoteViews themselves carry no event data.
                WidgetState.getInstance().nextEventId = event.getEventId();
                WidgetState.getInstance().nextEventStart = event.getBegin();
                WidgetState.getInstance().nextEventEnd = event.getEnd();
            }
            // The text is the formatted start, a space, then the title, e.g. "03/14 9:00 AM
            // Dentist". An untitled event still shows its time.
            views.setTextViewText(R.id.txtNextEvent, formatEventTime(context, event) + " " + event.getTitle());
            // Unlike the other text colors, this one ignores useDefaultTextColors and falls back
            // to -1, which as an ARGB int is opaque white.
            views.setTextColor(R.id.txtNextEvent, AppPreferences.getInstance().getInt(context, -1, "nextEventColor"));
            views.setViewVisibility(R.id.txtNextEvent, View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateTimeViews(Context context, RemoteViews views) {
        AppLog.log(context, "[wdg] updating text...");
        // display location time?
        boolean useLocationTime = false;
        // A non-zero location index always uses that location's zone. Index 0 uses the location
        // zone only when the device's own location is not in use and displayLocationTime is on.
        if (WidgetState.getInstance().locationIndex != 0) {
            useLocationTime = true;
        } else if (!AppServices.getInstance(context).useMyLocation) {
            if (AppPreferences.getInstance().getBoolean(context, "displayLocationTime", false)) {
                useLocationTime = true;
            }
        }
        boolean display24HoursTime = AppPreferences.getInstance().getBoolean(context, "display24HourTime", false);
        boolean zeroPadHour = AppPreferences.getInstance().getBoolean(context, "zeroPadHour", true);
        // Hours and minutes share the digits color, or the user's timeColor when default colors
        // are off.
        int themeTimeColor = getTextColor(context, ClockTheme.getInstance(context).digitsColor, "timeColor");
        int themeHourColor = getTextColor(context, ClockTheme.getInstance(context).digitsColor, "timeColor");
        int themeAmPmColor = getTextColor(context, ClockTheme.getInstance(context).amPmColor, "amPmColor");
        views.setTextColor(R.id.txtHours, themeHourColor);
        views.setTextColor(R.id.txtMinutes, themeTimeColor);
        views.setTextColor(R.id.txtAmPm, themeAmPmColor);

        // Both format setters get the same hour pattern, so the system 12/24-hour setting cannot
        // override the user's choice. At 7 pm, 24-hour mode gives "19", while 12-hour mode gives
        // "07" with padding and "7" without.
        if (display24HoursTime) {
            views.setCharSequence(R.id.txtHours, "setFormat12Hour", zeroPadHour ? "HH" : "H");
            views.setCharSequence(R.id.txtHours, "setFormat24Hour", zeroPadHour ? "HH" : "H");
            views.setViewVisibility(R.id.txtAmPm, View.GONE);
        } else {
            views.setCharSequence(R.id.txtHours, "setFormat12Hour", zeroPadHour ? "hh" : "h");
            views.setCharSequence(R.id.txtHours, "setFormat24Hour", zeroPadHour ? "hh" : "h");
            views.setViewVisibility(R.id.txtAmPm, View.VISIBLE);
            // The AM/PM view shows only the marker pattern "a" and is hidden in 24-hour mode.
            views.setCharSequence(R.id.txtAmPm, "setFormat12Hour", "a");
            views.setCharSequence(R.id.txtAmPm, "setFormat24Hour", "a");
        }
        views.setCharSequence(R.id.txtMinutes, "setFormat12Hour", "mm");
        views.setCharSequence(R.id.txtMinutes, "setFormat24Hour", "mm");

        String timezoneId;
        if (useLocationTime) {
            // This requires a stored location at locationIndex; if none exists, the dereference
            // throws and updateWidget's catch skips the whole update.
            timezoneId = StringUtils.getTimeZoneId(
                    LocationRepository.getInstance(context).getLocation(WidgetState.getInstance().locationIndex).timezone);
        } else {
            timezoneId = TimeZone.getDefault().getID();
        }

        // when we update the text, we must also modify its time zone
        views.setString(R.id.txtHours, "setTimeZone", timezoneId);
        views.setString(R.id.txtMinutes, "setTimeZone", timezoneId);
        views.setString(R.id.txtAmPm, "setTimeZone", timezoneId);
    }

    private static void updateWeatherViews(Context context, CurrentConditions cc,
                                           ForecastData weatherData, RemoteViews views,
                                           int widgetSize) {
        // Without forecast data the method returns at once, so the weather views keep whatever the
        // layout inflated with.
        if (weatherData == null) {
            return;
        }

        // The alternate-icons flag selects both the condition text and the icon variant below.
        boolean altIcons = AppServices.useAlternateIcons(WidgetState.getInstance().locationIndex, context);

        // optional items
        views.setViewVisibility(R.id.hiLoLayout, getVisibility(context,
                "display_hilo_panel"));
        views.setViewVisibility(R.id.txtDegrees, getVisibility(context,
                "displayTemperatureInfo"));
        views.setViewVisibility(R.id.txtWeatherCondition, getVisibility(context,
                "displayWeatherConditionInfo"));

        // Size 41 hides every weather view and returns before any text is set. Size 412 hides only
        // the hi/lo, condition and update-time views, then continues and fills them anyway.
        if (widgetSize == 41) {
            views.setViewVisibility(R.id.hiLoLayout, View.GONE);
            views.setViewVisibility(R.id.txtDegrees, View.GONE);
            views.setViewVisibility(R.id.txtWeatherCondition, View.GONE);
            views.setViewVisibility(R.id.txtLastUpdate, View.GONE);
            views.setViewVisibility(R.id.imgCurrentWeather, View.GONE);
            return;
        } else if (widgetSize == 412) {
            views.setViewVisibility(R.id.hiLoLayout, View.GONE);
            views.setViewVisibility(R.id.txtWeatherCondition, View.GONE);
            views.setViewVisibility(R.id.txtLastUpdate, View.GONE);
        }

        try {
            // setup colors
            views.setTextColor(R.id.txtDegrees,
                    getTextColor(context, ClockTheme.getInstance(context).temperatureColor, "temperatureColor"));
            views.setTextColor(R.id.txtWeatherCondition,
                    getTextColor(context, ClockTheme.getInstance(context).conditionColor, "weatherConditionColor"));
            views.setTextColor(R.id.txtHi,
                    getTextColor(context, ClockTheme.getInstance(context).hiColor, "hiColor"));
            views.setTextColor(R.id.txtLo,
                    getTextColor(context, ClockTheme.getInstance(context).loColor, "loColor"));

            // The texts are cleared first, so a throw part-way through leaves these views blank.
            views.setTextViewText(R.id.txtDegrees, "");
            views.setTextViewText(R.id.txtWeatherCondition, "");
            views.setTextViewText(R.id.txtHi, "");
            views.setTextViewText(R.id.txtLo, "");

            // The same condition id selects both the text here and the icon below.
            int forecastDescriptionCode = cc.conditionId;
            String fcString = StringUtils.getConditionText(context, forecastDescriptionCode, altIcons);
            views.setTextViewText(R.id.txtWeatherCondition, fcString);

            // Each value is converted to the chosen unit and shown with a degree sign, e.g. "21°".
            // High and low come from today's forecast, and the current value comes from cc.
            boolean useC = UnitSettings.useCelsius(context);
            int high = WeatherFormat.convertTemperature(weatherData.getTodayForecast().tempMax, useC);
            int low = WeatherFormat.convertTemperature(weatherData.getTodayForecast().tempMin, useC);
            int temperature = WeatherFormat.convertTemperature(cc.temperature, useC);
            views.setTextViewText(R.id.txtHi, WeatherFormat.formatTemperature(high) + "°");
            views.setTextViewText(R.id.txtLo, WeatherFormat.formatTemperature(low) + "°");
            views.setTextViewText(R.id.txtDegrees, WeatherFormat.formatTemperature(temperature) + "°");

            // update text update time only if the preference for this is set
            if (AppPreferences.getInstance().getBoolean(context, "displayWeatherUpdateTimeOnWidget", false)) {
                views.setTextColor(R.id.txtLastUpdate,
                        getTextColor(context, ClockTheme.getInstance(context).lastUpdateColor, "lastUpdateColor"));
                // This runs after the size-specific hiding, so with the preference on, the update
                // time becomes visible even on the 412 layout.
                views.setViewVisibility(R.id.txtLastUpdate, View.VISIBLE);
                views.setTextViewText(R.id.txtLastUpdate,
                        "(" + UnitSettings.formatUpdateTime(context, weatherData.getUpdateTime()) + ")");
            } else {
                views.setViewVisibility(R.id.txtLastUpdate, View.GONE);
            }

            AppLog.log(context, "[wdg] intent = null");
            int bitmapId = 0;
            // The icon view is hidden first and shown only when display_weather_icon is on. The
            // size-specific hiding above is therefore overridden for 412 as well.
            views.setViewVisibility(R.id.imgCurrentWeather, View.GONE);
            if (AppPreferences.getInstance().getBoolean(context, "display_weather_icon", true)) {
                views.setViewVisibility(R.id.imgCurrentWeather, View.VISIBLE);
                int fcIcon = cc.conditionId;
                // Built-in icon sets are referenced by resource id, while external sets are loaded
                // as a drawable and sent as a bitmap. Both lookups use the stored icon-set number
                // minus one.
                if (!ForecastDayUtils.isExternalIconSet(context)) {
                    bitmapId = WeatherRepository.getWeatherIconOffset(ForecastDayUtils.getIconSet(context) - 1, fcIcon, !altIcons);
                    views.setImageViewResource(R.id.imgCurrentWeather, bitmapId);
                } else {

                    // If the loaded drawable is not a BitmapDrawable, the cast throws. The catch
                    // below then leaves the icon view visible without a new image.
                    BitmapDrawable d = (BitmapDrawable) WeatherRepository.loadWeatherIcon(context,
                            ForecastDayUtils.getIconSet(context) - 1, fcIcon, !altIcons);
                    Bitmap b = d.getBitmap();
                    views.setImageViewBitmap(R.id.imgCurrentWeather, b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawBackground(Context context, RemoteViews views) {
        AppLog.log(context, "[wpd] drawWidget");
        try {
            // Themes with an id below 100 name drawables inside an installed package, which are
            // resolved by name through that package's Resources. Higher ids load PNG files through
            // AppLog.loadBitmap.
            if (ClockTheme.getInstance(context).themeId < 100) {
                String panelName = ClockTheme.getInstance(context).backgroundImage;
                String packageName = ClockTheme.getInstance(context).packageName;
                int panelResId = 0;

                try {
                    Resources res = context.getPackageManager().getResourcesForApplication(packageName);
                    if (res != null) {
                        // getIdentifier returns 0 when the name is not found.
                        panelResId = res.getIdentifier(panelName, "drawable", packageName);
                    }
                } catch (Exception e) {
                    // If the package is missing, the id falls back to 0 instead of aborting the
                    // rest of the background drawing.
                    panelResId = 0;
                }
                views.setImageViewResource(R.id.imgPanelBackground, panelResId);

                // Packaged themes always use the app's own shadow drawable, not one from the theme
                // package.
                views.setImageViewResource(R.id.imgFlapShadow, R.drawable.lp_flap_shadow_01);

                panelName = ClockTheme.getInstance(context).flapsImage;
                packageName = ClockTheme.getInstance(context).packageName;
                panelResId = 0;
                try {
                    Resources res = context.getPackageManager().getResourcesForApplication(packageName);
                    if (res != null) {
                        panelResId = res.getIdentifier(panelName, "drawable", packageName);
                    }
                } catch (Exception e) {
                    panelResId = 0;
                }
                views.setImageViewResource(R.id.imgPanelTime, panelResId);

            } else {
                // Recycling the previous bitmaps before loading new ones keeps at most one set of
                // these bitmaps alive in this instance.
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                if (timePanelBitmap != null) {
                    timePanelBitmap.recycle();
                    timePanelBitmap = null;
                }
                if (flapShadowBitmap != null) {
                    flapShadowBitmap.recycle();
                    flapShadowBitmap = null;
                }
                System.gc();
                // File names are built from the theme's image names plus ".png", while the shadow
                // file name is fixed.
                String panelName = ClockTheme.getInstance(context).backgroundImage + ".png";
                String panelTimeName = ClockTheme.getInstance(context).flapsImage + ".png";
                String flapsShadowName = "lp_flap_shadow.png";
                backgroundBitmap = AppLog.loadBitmap(context, panelName);
                timePanelBitmap = AppLog.loadBitmap(context, panelTimeName);
                flapShadowBitmap = AppLog.loadBitmap(context, flapsShadowName);
                views.setImageViewBitmap(R.id.imgPanelBackground, backgroundBitmap);
                views.setImageViewBitmap(R.id.imgPanelTime, timePanelBitmap);
                views.setImageViewBitmap(R.id.imgFlapShadow, flapShadowBitmap);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private static int getTextColor(Context context, int defaultColor, String prefsKey) {
        int mColor;
        // user decided to used default theme text colours? otherwise take them from widget preferences.
        if (AppPreferences.getInstance().getBoolean(context, "useDefaultTextColors", true)) {
            // useDefaultTextColors defaults to true, so the theme color applies unless the user
            // has turned it off.
            mColor = defaultColor;
        } else {
            // Even with custom colors, a key that was never stored falls back to the theme color.
            mColor = AppPreferences.getInstance().getInt(context, defaultColor, prefsKey);
        }
        return mColor;
    }

    private static String getDateFormat(Context context) {
        String mDateFormat;
        // With both short-name options off, the default "EEE MMM dd yyyy" becomes "EEEE MMMM dd
        // yyyy".
        mDateFormat = AppPreferences.getInstance().getString(context, "widget_date_format", "EEE MMM dd yyyy");
        if (!AppPreferences.getInstance().getBoolean(context, "displayShortMonthName", false)) {
            mDateFormat = mDateFormat.replace("MMM", "MMMM");
        }
        // In SimpleDateFormat "YYYY" is the week year, which can differ from the calendar year in
        // the last and first days of a year, so it is normalised to "yyyy".
        mDateFormat = mDateFormat.replace("YYYY", "yyyy");
        if (!AppPreferences.getInstance().getBoolean(context, "displayShortWeekdayName", false)) {
            mDateFormat = mDateFormat.replace("EEE", "EEEE");
        }
        return mDateFormat;
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatEventTime(Context context, CalendarEvent event) {
        int offset = 0;
        String pattern, nextEventStartTime = "";

        // if the event is a whole day event, the time needs to be substracted by the appropriate
        // amount of hours
        if (event.isAllDay()) {
            // all day events must be adjusted by use the offset
            TimeZone tz = TimeZone.getDefault();
            // The begin time is shifted back by the default zone's offset at that instant. At
            // UTC+2, a begin of 00:00 UTC becomes 22:00 UTC the previous day, which is 00:00
            // local, so the formatted local date matches the event's date.
            offset = tz.getOffset(event.getBegin());
        }
        long mTime = event.getBegin() - offset;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(mTime);
        if (event.isAllDay()) {
            // The all-day pattern is cached in WidgetState after its first read, so a changed
            // preference reaches all-day events only once that field is null again. Timed events
            // reread the preference on every call.
            if (WidgetState.getInstance().nextEventDateFormat == null) {
                WidgetState.getInstance().nextEventDateFormat =
                        AppPreferences.getInstance().getString(context, "nextEventDateFormat", "MM/dd");
            }
            pattern = WidgetState.getInstance().nextEventDateFormat;
            nextEventStartTime = new SimpleDateFormat(pattern).format(cal.getTime());
        } else {
            String datePart = AppPreferences.getInstance().getString(context, "nextEventDateFormat", "MM/dd");
            boolean is24HourFormat = AppPreferences.getInstance().getBoolean(context, "display24HourTime", false);
            String timePart = is24HourFormat ? "H:mm" : "h:mm a";
            // create pattern
            pattern = datePart + " " + timePart;
            nextEventStartTime = new SimpleDateFormat(pattern).format(cal.getTime());
        }
        return nextEventStartTime;
    }

    /**
     * Each area gets its own action string, and all of them are routed to WidgetBroadcastReceiver
     * with the widget id and size.
     */
    private static void setClickHandlers(Context context, RemoteViews views, int widgetId,
                                         int widgetSize) {
        // hour area
        setClickIntent(context, widgetId, widgetSize, views, R.id.txtHours, "HOURS_CLICKED");
        // weekday area
        setClickIntent(context, widgetId, widgetSize, views, R.id.txtWeekday, "WEEKDAY_CLICKED");
        // date area
        setClickIntent(context, widgetId, widgetSize, views, R.id.txtDate, "MONTH_CLICKED");
        // minute area
        setClickIntent(context, widgetId, widgetSize, views, R.id.txtMinutes, "MINUTES_CLICKED");
        // next event area
        setClickIntent(context, widgetId, widgetSize, views, R.id.txtNextEvent, "NEXT_EVENT_CLICKED");
        // the location change hotspot is hidden, the location text takes its click
        views.setViewVisibility(R.id.locationChangeHotspot, View.GONE);
        setClickIntent(context, widgetId, widgetSize, views, R.id.txtLocation, "LOCATION_CHANGE_HOTSPOT_CLICKED");
        // settings button
        setClickIntent(context, widgetId, widgetSize, views, R.id.settingsHotspot, "SETTINGS_HOTSPOT_CLICKED");
        // refresh button
        setClickIntent(context, widgetId, widgetSize, views, R.id.imgRefresh, "TEMPERATURE_CLICKED");

        // the clock-only widget opens the forecast from its background, the others from the weather icon
        if (widgetSize == 41) {
            // On the 41 layout the weather views are hidden, so the forecast action is attached to
            // the background instead.
            setClickIntent(context, widgetId, widgetSize, views, R.id.imgPanelBackground, "WEATHER_FORECAST");
        } else {
            setClickIntent(context, widgetId, widgetSize, views, R.id.imgCurrentWeather, "WEATHER_FORECAST");
        }
    }

    /**
     * Each view gets a distinct action and each widget its id as request code, so their
     * PendingIntents (and the widget id and size they carry) stay separate.
     */
    private static void setClickIntent(Context context, int widgetId, int widgetSize,
                                       RemoteViews views, int resId, String action) {
        Intent intent = new Intent(context, WidgetBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("widget_size", widgetSize);
        // Intents that differ only in their extras match the same PendingIntent, and
        // FLAG_UPDATE_CURRENT makes it carry the latest extras. FLAG_IMMUTABLE exists only from
        // API 23, so it is added only there.
        views.setOnClickPendingIntent(resId,
                PendingIntent.getBroadcast(context, widgetId, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @SuppressLint("SimpleDateFormat")
    private static void updateTimeText(Context context, RemoteViews views) {
        AppLog.log(context, "[wdg] updating text (t.o.)...");
        // This starts in the device zone and is replaced by the location's calendar under the same
        // rule that updateTimeViews uses.
        java.util.Calendar c = java.util.Calendar.getInstance();
        // display location time?
        boolean useLocationTime = false;
        if (WidgetState.getInstance().locationIndex != 0) {
            useLocationTime = true;
        } else if (!AppServices.getInstance(context).useMyLocation) {
            if (AppPreferences.getInstance().getBoolean(context, "displayLocationTime", false)) {
                useLocationTime = true;
            }
        }
        if (useLocationTime) {
            int loc = WidgetState.getInstance().locationIndex;
            c = TimeUtils.getCalendar(LocationRepository.getInstance(context).getLocation(loc).timezone);
        }
        boolean display24HoursTime = AppPreferences.getInstance().getBoolean(context, "display24HourTime", false);
        boolean zeroPadHour = AppPreferences.getInstance().getBoolean(context, "zeroPadHour", true);
        // In 12-hour mode with padding the pattern is "hh", so 7 pm is shown as "07".
        String hourFormat = display24HoursTime ? zeroPadHour ? "HH" : "H" : (zeroPadHour ? "hh" : "h");
        // This writes fixed text for the current moment instead of a pattern, so the shown time
        // stays as written until the next update.
        views.setTextViewText(R.id.txtHours, formatInZone(hourFormat, c));
        views.setTextViewText(R.id.txtMinutes, formatInZone("mm", c));
        // The AM/PM text is written even in 24-hour mode, where updateTimeViews has already hidden
        // that view.
        views.setTextViewText(R.id.txtAmPm, formatInZone("a", c));
        String dateFormat = getDateFormat(context);
        // The date uses the same pattern as updateDateViews, but it is formatted in the calendar's
        // zone rather than the device zone.
        views.setTextViewText(R.id.txtDate, formatInZone(dateFormat, c));
    }

    /** Formats the calendar's time as seen in the calendar's own zone. */
    @SuppressLint("SimpleDateFormat")
    private static String formatInZone(String pattern, java.util.Calendar c) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(c.getTimeZone());
        return format.format(c.getTime());
    }

    /**
     * The method is synchronized on the renderer, so two updates cannot interleave the bitmap
     * recycling in drawBackground.
     */
    public final synchronized void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId,
                                                int widgetSize) {
        // Size codes 41, 52 and 412 select their own layouts; any other code, including 42, gets
        // the 4x2 layout.
        int layoutId = widgetSize == 41 ? R.layout.widget_4x1 : widgetSize == 52 ? R.layout.widget_5x2 : widgetSize == 412 ? R.layout.widget_4x1_2 : R.layout.widget_4x2;
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            AppPreferences.getInstance();
            updateTimeViews(context, views);
            updateDateViews(context, views);
            // This runs after updateTimeViews, so when the feature is on, the fixed text is
            // applied on top of the pattern setup.
            if (WidgetFeatures.updateTimeAsText(context)) {
                updateTimeText(context, views);
            }

            drawBackground(context, views);
            // Calendar events are drawn only for sizes 42 and 52.
            if (widgetSize == 42 || widgetSize == 52) {
                updateNextEventViews(context, views, widgetSize);
            }
            updateLocationViews(context, views, widgetSize);
            int locId = WidgetState.getInstance().locationIndex;
            CurrentConditions cc;
            // Weather is drawn only when the current location has forecast data and current
            // conditions can be derived; otherwise only a log line is written.
            if (LocationRepository.getInstance(context).getLocation(locId) != null
                    && LocationRepository.getInstance(context).getLocation(locId).weatherData != null) {
                cc = WeatherFormat.getCurrentConditions(locId, context);
                if (cc != null) {
                    updateWeatherViews(context, cc, LocationRepository.getInstance(context).getLocation(locId).weatherData, views, widgetSize);
                } else {
                    AppLog.log(context, "[wpd] - cc is null");
                }
            } else {
                AppLog.log(context, "[wpd] - weatherData is null");
            }
            updateNextAlarmViews(context, views);
            setClickHandlers(context, views, widgetId, widgetSize);

            AppLog.log(context, "[wdg] updating " + widgetId);
            // Nothing reaches the widget before this call. Any exception that escapes the helpers
            // skips it and leaves the previous rendering on screen.
            appWidgetManager.updateAppWidget(widgetId, views);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
