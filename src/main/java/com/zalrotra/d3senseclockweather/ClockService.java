/*
 * Runs the clock widget's background work: it starts the shared app state, handles widget taps
 * sent as intent actions, and decides when to request a location or weather update. onCreate must
 * run first. It creates the preferences, theme, location tracker and widget refresher in AppState
 * and registers a screen receiver. Later onStartCommand passes each intent to handleCommand, which
 * dispatches on the action and then refreshes the widget. checkForWeatherUpdate compares the age
 * of location 0's weather data with the "refreshPeriod" preference, and asks for a location fix
 * instead while "my location" has no name yet.
 */
package com.zalrotra.d3senseclockweather;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import com.zalrotra.d3senseclockweather.helpers.AppHelper;
import com.zalrotra.d3senseclockweather.helpers.AppInitializer;
import com.zalrotra.d3senseclockweather.weather.WeatherRequester;
import com.zalrotra.d3senseclockweather.location.LocationRefresher;
import com.zalrotra.d3senseclockweather.location.LocationTracker;
import com.zalrotra.d3senseclockweather.location.LocationUpdateListener;
import com.zalrotra.d3senseclockweather.skinning.themes.ThemeData;
import com.zalrotra.d3senseclockweather.skinning.themes.ThemeManager;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.BatteryUtils;
import com.zalrotra.utilities.ConnectionUtils;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.Calendar;

import androidx.core.content.ContextCompat;

import app.core.WidgetState;

public class ClockService extends Service {

	/**
	 * Set in onCreate and null before that. Static methods such as connectionTypeChanged read it,
	 * so they only work once the service has been created.
	 */
	public static Context appContext = null;

	public static int pendingCount = 0;
	/**
	 * One listener instance is shared by every tracker the service creates or rebinds, so location
	 * callbacks reach the same handler after a restart.
	 */
	public static LocationUpdateListener locationListener = new LocationUpdateHandler();

	private BroadcastReceiver screenReceiver; 

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients talk to the service only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppState.appContext = appContext = getApplicationContext();
		try {
			// The preferences must exist before updateSystemLocale, which writes to them, and
			// before the tracker reads its settings from them.
			if (AppState.prefs == null) {
				AppState.prefs = new AppPreferences(appContext, "com.zalrotra.d3senseclockweather");
			}
			updateSystemLocale();
			ThemeData activeTheme = AppState.theme;
			// A saved theme is preferred. If none is stored, the theme is loaded from the package
			// and saved under the same key, so later starts take the first path.
			AppState.theme = ThemeManager.loadTheme("theme_data_048");
			if (AppState.theme == null) {				
				AppState.theme = ThemeManager.loadFromPackage(appContext, "com.zalrotra.d3senseclockweather");
				if (AppState.theme != null) {
					ThemeManager.saveTheme(AppState.theme, "theme_data_048");
				}
			}
			// AppState is static and can outlive a destroyed service, so an existing tracker is
			// kept and only pointed at this listener.
			if (AppState.locationTracker == null) {
				AppState.locationTracker = new LocationTracker(appContext, 
						locationListener, 
						AppState.prefs.getBoolean("useGpsLocation", false),
						AppState.prefs.getInt("locationMinRefreshTime", 30),
						AppState.prefs.getInt("locationMinRefreshDistance", 5));
			} else {
				AppState.locationTracker.setListener(locationListener);
			}
			if (AppState.widgetRefresher == null) {
				AppState.widgetRefresher = new WidgetRefresher(appContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppInitializer.init(appContext);

		AppState.screenOff = AppState.prefs.getBoolean("screenOff", false);
		// A null intent makes getBatteryPercent read the current sticky battery broadcast.
		AppState.batteryLevel = getBatteryPercent(null);
		// The receiver must exist before registerScreenReceiver, which first tries to unregister
		// it.
		screenReceiver = new ScreenStateReceiver(this); 

		AppHelper.log("isScreenOn returning " + !AppState.screenOff);
		// The stored screen-off state is passed as forceRegistration, so a service started while
		// the screen is off listens for fewer actions.
		registerScreenReceiver(AppState.screenOff);
		AppState.widgetRefresher.update("ClockService.onCreate");
	}

	private int getBatteryPercent(Intent batteryReceiverIntent) {
		int batteryPct = 0;
		try {
			final Intent intent; 
			if (batteryReceiverIntent == null) {
				// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the
				// last battery intent without registering anything.
				intent = appContext.getApplicationContext().registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			} else {
				intent = batteryReceiverIntent;
			}
			// A missing extra falls back to level 50 of scale 100, which gives 50 percent. Any
			// exception, including a null intent, leaves the result at 0.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 50);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// For example, level 45 on scale 50 gives 45 * 100 / 50 = 90 before adjustLevel. The
			// multiplication comes first so that integer division does not round the result to 0.
			batteryPct = BatteryUtils.adjustLevel(level * 100 / scale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return batteryPct;
	}

	// Requests a location update if "my location" is used, otherwise checks the weather
	void refreshLocationOrWeather() {
		// Nothing is requested without a network. When "useMyLocation" is on, the location request
		// takes the place of the weather check.
		if (ConnectionUtils.isNetworkAvailable(appContext)) {
			boolean locationRequested;
			if (AppState.prefs.getBoolean("useMyLocation", false)) {
				AppState.locationTracker.requestUpdate();
				locationRequested = true;
			} else {
				locationRequested = false;
			}
			if (!locationRequested) {
				checkForWeatherUpdate(false);
			}
		}
	}

	void updateWidget(boolean checkWeather, boolean forceWeatherUpdate) {
		if (checkWeather) {
			AppHelper.log("Checking weather");
			// The location request here is made in addition to the weather check below, not
			// instead of it. It only happens while locationCheckEnabled is set and a connection
			// exists.
			if (AppState.prefs.getBoolean("useMyLocation", false)) {
				try {
					if (AppState.locationCheckEnabled && AppState.prefs.getBoolean("useMyLocation", false)
							&& ConnectionUtils.isConnected(appContext)) {
						LocationTracker tracker = AppState.locationTracker;
						AppState.prefs.getBoolean("notifyOnLocationUpdates", false);
						tracker.requestUpdate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// forceWeatherUpdate becomes checkForWeatherUpdate's notify flag. When the refresh
			// period is positive, that flag requests weather whatever the age of the data.
			checkForWeatherUpdate(forceWeatherUpdate);
		}
		AppHelper.log("ClockService.onReceive, updating widget");
		AppState.widgetRefresher.update("ClockService.onReceive");
	}

	// Returns true (and remembers the new value) if the connection type has changed
	static boolean connectionTypeChanged() {
		// The first call compares against whatever AppState.connectionType holds at start. Each
		// differing result is stored, so repeated calls with the same type return false.
		int connectionType = ConnectionUtils.getConnectionType(appContext);
		boolean changed;
		if (connectionType != AppState.connectionType) {
			AppState.connectionType = connectionType;
			changed = true;
		} else {
			changed = false;
		}
		return changed;
	}

	@Override
	public void onDestroy() {
		try {
			// Unregistering a receiver that was never registered throws, and that exception is
			// caught here.
			unregisterReceiver(screenReceiver);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// This is the legacy start callback. Unlike onStartCommand, it lets exceptions from
		// handleCommand propagate.
		handleCommand(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			handleCommand(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With START_STICKY the system restarts the service after killing it and may pass a null
		// intent. handleCommand then only refreshes the widget.
		return Service.START_STICKY;
	}

	private void launchActivity(String packageName, String className) 
	{
		Intent intent = new Intent(Intent.ACTION_MAIN)
		.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName comp = new ComponentName(packageName, className);
		try {
			intent.setComponent(comp);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		} catch (final Exception e) {
			// Unset launch preferences default to an empty class name. In that case the failed
			// start is silent and shows no error message.
			if (!className.equals("")) {
				AppHelper.showMessage(this, String.format(
						getResources().getString(R.string.msg_error_launching_application), className));
				e.printStackTrace();
			}
		}
	}

	private void registerScreenReceiver(boolean forceRegistration) {
		// When optimizations are on, the receiver is unregistered first so it can be registered
		// again with a new filter. The catch covers the first call, when it is not registered yet.
		boolean batterySaver = (AppState.prefs.getBoolean("enableOptimizations", true));
		if (batterySaver) {
			try {
				unregisterReceiver(screenReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		IntentFilter filter = new IntentFilter();
		
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);

		// Only when forced and optimizations are on does the filter stay limited to the screen and
		// unlock actions. In every other case ticks, time, locale and connectivity changes are
		// added as well.
		if (!forceRegistration || !batterySaver)
		{
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction("com.jiubang.goscreenlock.unlock");
			filter.addAction("com.teslacoilsw.widgetlocker.intent.UNLOCKED");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				filter.addAction(Intent.ACTION_LOCALE_CHANGED);
			}
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);			
		}
		// The receiver is exported so that broadcasts from other apps, such as the lock-screen
		// unlock actions added above, can reach it.
		ContextCompat.registerReceiver(this, screenReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
	}
	
	final void updateSystemLocale() {
		// Only the language code of the current configuration's locale is stored.
		AppState.prefs.setString("systemLocale", 
				getResources().getConfiguration().locale.getLanguage());
	}

	private void openPreferences() {

		try {
			Intent i = new Intent(getBaseContext(), PreferencesActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every call ends with a widget update, even for unknown actions, a null intent or a caught
	 * exception. So the UPDATE action refreshes the widget twice.
	 */
	private void handleCommand(Intent intent) {
		AppHelper.log("ClockService - onStart");
		if (intent != null) {
			try {
				AppHelper.log("ClockService - Checking for commands");
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.zalrotra.d3senseclockweather.UPDATE")) {
						AppState.widgetRefresher.update("ClockService.ACTION_UPDATE");
					} else if (action.equals("com.zalrotra.d3senseclockweather.CONFIGURE")) {
						openPreferences();
					} else if (action.equals("com.zalrotra.d3senseclockweather.HOURS_CLICKED")) {
						if (AppState.prefs.getBoolean("useDefaultAlarmApplication", true)) {
							boolean appFound = false;
							Context cnt = appContext;
							PackageManager pkm = cnt.getPackageManager();
							Intent clockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
							String[][] clocks = { 
									{"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"}, 
									{"Standard Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
									{"Froyo Nexus Alarm ClockDT", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
									{"Moto Blur Alarm ClockDT", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
									{"Samsung Galaxy S", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
									{"Android default Clock", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
									{"Sony Ericsson XPERIA X10", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm"},
									{"Sony Ericsson Xperia Z", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer_WorldClock"},
							};
							// Every entry is probed and each one that is installed overwrites the
							// component. The last installed clock in the table is launched.
							for (int i = 0; i < clocks.length; i++) {
								String packageName = clocks[i][1];
								String className = clocks[i][2];
								try {
									ComponentName comp = new ComponentName(packageName, className);
									pkm.getActivityInfo(comp, PackageManager.GET_META_DATA);
									clockIntent.setComponent(comp);
									appFound = true;
								} catch (PackageManager.NameNotFoundException e) {
									AppHelper.logError(e);
								}
							}
							// If no listed clock is installed, the tap does nothing.
							if (appFound){
								clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								cnt.startActivity(clockIntent);
							}
						}
						else
						{
							// launch user selected hours application
							String hours_packageName = AppState.prefs.getString("hourClickPackageName", "");
							String hours_className = AppState.prefs.getString("hourClickClassName", "");
							launchActivity(hours_packageName, hours_className);
						}
					} else if (action.equals("com.zalrotra.d3senseclockweather.WEEKDAY_CLICKED")) {
						// launch user selected weekday application
						String weekday_packageName = AppState.prefs.getString("weekdayClickPackageName", "");
						String weekday_className = AppState.prefs.getString("weekdayClickClassName", "");
						launchActivity(weekday_packageName, weekday_className);
					} else if (action.equals("com.zalrotra.d3senseclockweather.MONTH_CLICKED")) {
						// launch user selected month application
						String month_packageName = AppState.prefs.getString("monthClickPackageName", "");
						String month_className = AppState.prefs.getString("monthClickClassName", "");
						launchActivity(month_packageName, month_className);
					} else if (action.equals("com.zalrotra.d3senseclockweather.MINUTES_CLICKED")) {
						if (AppState.prefs.getBoolean("useDefaultMinutesAction", true)) {
							openPreferences();
						}
						else
						{
							// launch user selected minutes application
							String minutes_packageName = AppState.prefs.getString("minutesClickPackageName", "");
							String minutes_className = AppState.prefs.getString("minutesClickClassName", "");
							launchActivity(minutes_packageName, minutes_className);							
						}
					} else if (action.equals("com.zalrotra.d3senseclockweather.LOCATION_CLICKED")) {
						if (AppState.prefs.getBoolean("useMyLocation", false)) {
							try {
								if (AppState.prefs.getBoolean("useMyLocation", false)) {
									if (!ConnectionUtils.isOnline(this)) {
										AppHelper.showMessage(
												this, getResources().getString(R.string.msg_unable_to_update_location));
									} else {
										AppState.prefs.getBoolean("notifyOnManualUpdates", true);
										AppState.locationTracker.requestUpdate();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (action.equals("com.zalrotra.d3senseclockweather.SETTINGS_HOTSPOT_CLICKED")) {
						openPreferences();
					} else if (action.equals("com.zalrotra.d3senseclockweather.TEMPERATURE_CLICKED")) {
						try {
							if (!ConnectionUtils.isOnline(this)) {
								AppHelper.showMessage(
										this, getResources().getString(R.string.msg_unable_to_update_weather));
							} else {
								WeatherRequester.requestWeather(
										this, 
										AppState.prefs.getBoolean("notifyOnManualUpdates", true),
										null,
										0,
										true);
							}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					} else if (action.equals("com.zalrotra.d3senseclockweather.LOCATION_CHANGE_HOTSPOT_CLICKED")) {
						// The index cycles through all stored locations. With 3 locations it goes
						// 0→1→2→0.
						if ((WidgetState.getInstance().locationIndex) < (LocationTracker.locations.count() - 1))
							WidgetState.getInstance().locationIndex = WidgetState.getInstance().locationIndex + 1;
						else
							WidgetState.getInstance().locationIndex = 0;
						AppState.widgetRefresher.update("ClockService.nextLocation");

					} else if (action.equals("com.zalrotra.d3senseclockweather.WEATHER_FORECAST")) {
						try {
							Intent i = new Intent(getBaseContext(), WeatherForecastActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The forecast always opens at location index 0, whatever the widget
							// currently shows.
							i.putExtra("location_index", 0);
							startActivity(i);
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					} else if (action.equals("com.zalrotra.d3senseclockweather.TEST")) {
					}
				} // action
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		AppState.widgetRefresher.update("ClockService.processOnStart");
	}
	
	// Requests a location update if needed, otherwise updates the weather
	// when the refresh period has passed or an update is forced
	private void checkForWeatherUpdate(boolean notify) {
		AppHelper.log("ClockService.checkForWeatherUpdate - Checking if need to update weather");
		// A location fix is requested while "my location" has no name yet, because weather for
		// location 0 needs a place first.
		if (AppState.prefs.getBoolean("useMyLocation", false)
				&& LocationTracker.locations.get(0).locationName.equals("") 
				&& ConnectionUtils.isConnected(appContext)) {
			LocationTracker tracker = AppState.locationTracker;
			AppState.prefs.getBoolean("notifyOnLocationUpdates", false);
			tracker.requestUpdate();
		} else {
			int minutesSinceLastUpdate;
			try {
				// Missing weather data counts as past any refresh period, so it is requested.
				if (LocationTracker.locations.get(0).weatherData != null) {
					long lastUpdateTime = LocationTracker.locations.get(0).weatherData.getUpdateTime();
					minutesSinceLastUpdate = (int) (((Calendar.getInstance().getTimeInMillis()) - lastUpdateTime)
							/ (60 * 1000));
				} else {
					minutesSinceLastUpdate = Integer.MAX_VALUE;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the age cannot be read, it counts as 0 minutes, so only notify can trigger an
				// update.
				minutesSinceLastUpdate = 0;
			}
			// check if weather has to be updated
			if (getRefreshPeriod() > 0 && (minutesSinceLastUpdate > getRefreshPeriod() || notify)) {
				AppHelper.log("REQUESTING weather update in ClockService.checkForWeatherUpdate");
	    		boolean justNotify = AppState.prefs.getBoolean("notifyOnWeatherUpdates", false);
				if (ConnectionUtils.isConnected(this)) {
					WeatherRequester.requestWeather(this, justNotify, null, -1, false);
					// Location names are refreshed with the weather, and only while connected.
					LocationRefresher.refresh(appContext, LocationTracker.locations, "MyLocation");
				}
			}
		}
	}
	
	private static int getRefreshPeriod() {
		// The period is stored as a string preference in minutes and parsed on every call, with a
		// default of "120".
		return Integer.parseInt(AppState.prefs.getString("refreshPeriod", "120"));
	}
}
