/*
 * Obtains one device location and delivers it through a LocationCallback. requestLocation stores
 * the callback and application context and starts a 5-second timer. With Google Play services and
 * a location permission it asks the fused provider for its last location; otherwise it registers
 * network and GPS listeners, and singleUpdateListener cancels the timer, unregisters itself and
 * reports the first fix. When the timer fires first, a TimeoutRunnable is posted to the main
 * thread, and the static accessors let the listeners and that runnable read the private state.
 * getBestLocation is a separate static choice between the last known GPS and network fixes.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;
import java.util.TimerTask;

public final class LocationHelper {
  public static int goodAccuracy = 75;
  /**
   * Serializes requestLocation so the callback, context and timer are replaced by only one caller
   * at a time.
   */
  private final Object lock = new Object();
  /**
   * Registered for both network and GPS updates; the first fix from either provider stops the
   * timeout and removes this listener from every provider at once.
   */
  private final LocationListener singleUpdateListener = new LocationListener() {
    @Override
    public final void onLocationChanged(@NonNull final Location location) {

      try {
        if (getTimer(LocationHelper.this) != null) {
          getTimer(LocationHelper.this).cancel();
        }

        if (getLocationManager(LocationHelper.this) != null) {
          getLocationManager(LocationHelper.this).removeUpdates(this);
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
     finally {
        if (getCallback(LocationHelper.this) != null) {
          getCallback(LocationHelper.this).onLocation(location);
        }
      }
    }

    @Override
    public final void onProviderDisabled(@NonNull final String provider) {
    }

    @Override
    public final void onProviderEnabled(@NonNull final String provider) {
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
  };
  /**
   * Forwards every fix to the callback without cancelling the timer or unregistering; a null
   * callback throws inside the try, and the exception is printed and swallowed.
   */
  private final LocationListener passiveListener = new LocationListener() {
    @Override
    public final void onLocationChanged(@NonNull final Location location) {
      try {
        getCallback(LocationHelper.this).onLocation(location);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public final void onProviderDisabled(@NonNull final String provider) {
    }

    @Override
    public final void onProviderEnabled(@NonNull final String provider) {
    }

    @Override
    public final void onStatusChanged(@NonNull final String provider, final int status, final Bundle extras) {
    }
  };
  /**
   * Stays null until the first requestLocation, which sets it.
   */
  private Context context = null;
  /**
   * Each requestLocation replaces it with a new timer; a delivered result cancels it.
   */
  private Timer timeoutTimer;
  private LocationCallback locationCallback;
  /**
   * Kept in a field so singleUpdateListener can unregister from the same manager that registered
   * it.
   */
  private LocationManager locationManager;

  /**
   * Reads cached fixes only and requests nothing new; GPS is read only with fine-location
   * permission, network always, and a disabled provider yields null.
   */
  @Nullable
  public static Location getBestLocation(@NonNull final Context c) {

    AppLog.log(c, "[loc] get best location...");

    Location gpsLocation = null;

    if (ContextCompat.checkSelfPermission(c,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      gpsLocation = getProviderLocation(c, LocationManager.GPS_PROVIDER);
    }

    final Location networkLocation = getProviderLocation(c, LocationManager.NETWORK_PROVIDER);

    // When one fix is missing the other is returned as is, which is null when both are missing.
    if (gpsLocation == null) {
      // Only network available, return it
      AppLog.log(c, "[loc] No GPS location available.");
      return networkLocation;
    } else if (networkLocation == null) {
      // No network available, return GPS
      AppLog.log(c, "[loc] No Network location available");
      return gpsLocation;
    }

    // The threshold is the current time, so a fix counts as current only if its timestamp is not
    // earlier than now; with now = 1500, a GPS fix at 1000 is old and a network fix at 1500 is
    // current.
    final long tooOld = System.currentTimeMillis();
    final boolean gpsTooOld, networkTooOld;

    gpsTooOld = (gpsLocation.getTime() < tooOld);

    networkTooOld = (networkLocation.getTime() < tooOld);

    if (!gpsTooOld) {
      AppLog.log(c, "[loc] Returning current GPS Location");
      return gpsLocation;
    }

    if (!networkTooOld) {
      AppLog.log(c, "[loc] GPS is old, Network is current, returning network");
      return networkLocation;
    }

    // When both are old the later timestamp wins, e.g. GPS 1200 over network 1100; equal times
    // return network.
    if (gpsLocation.getTime() > networkLocation.getTime()) {
      AppLog.log(c, "[loc] Both are old, returning gps(newer)");
      return gpsLocation;
    } else {
      AppLog.log(c, "[loc] Both are old, returning network(newer)");
      return networkLocation;
    }
  }

  /**
   * Asks the fused provider for its cached last location; a failed task or a null result only logs
   * and leaves the timer running.
   */
  @SuppressLint("MissingPermission")
  private void requestFusedLastLocation() {

    AppLog.log(context, "[loc] gpll");

    LocationServices.getFusedLocationProviderClient(context).getLastLocation()
        .addOnCompleteListener(locationTask -> {
          if (locationTask.isSuccessful() && locationTask.getResult() != null) {

            // Cancelling before the callback keeps the timeout from also firing for a request that
            // already has a result.
            if (timeoutTimer != null) {
              timeoutTimer.cancel();
            }

            final Location result = locationTask.getResult();
            AppLog.log(context, "[loc] last location is " +
                ((result == null) ? "null" : "not null"));

            if (locationCallback != null) {
              locationCallback.onLocation(result);
            }
          } else {
            AppLog.log(context, "[loc] last location is null");
          }
        });
  }

  @SuppressLint("MissingPermission")
  private void startLocationUpdates() {

    AppLog.log(context, "[loc] legl");
    // The manager is stored in the field so singleUpdateListener can later remove itself from it.
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    // Starts true, so if LOCATION_MODE cannot be read the network provider is still requested.
    boolean isNetworkLocationEnabled = true;

    // try using network
    try {
      int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
      // Only battery-saving and high-accuracy modes count as network location being on; other
      // modes, such as sensors-only, skip the network request.
      isNetworkLocationEnabled = (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING ||
              locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    } catch (final Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }

    if (isNetworkLocationEnabled) {
      // A minimum time and distance of 0 deliver updates as soon as they arrive; the listener
      // unregisters after the first one.
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, singleUpdateListener);
    }
    // GPS is requested only when that provider is enabled and fine-location permission is granted.
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED) {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, singleUpdateListener);
      }
    }

  }

  /**
   * These static accessors give package-level access to private fields so the anonymous listeners
   * and the timeout path can read the manager, timer, callback and context of a given helper.
   */
  static LocationManager getLocationManager(final LocationHelper locationHelper) {
    return locationHelper.locationManager;
  }

  static LocationListener getPassiveListener(final LocationHelper locationHelper) {
    return locationHelper.passiveListener;
  }

  static Timer getTimer(final LocationHelper h) {
    return h.timeoutTimer;
  }

  static LocationCallback getCallback(final LocationHelper h) {
    return h.locationCallback;
  }

  /**
   * Returns null when the provider is disabled; an IllegalArgumentException from
   * getLastKnownLocation is logged and also yields null.
   */
  @SuppressLint("MissingPermission")
  @Nullable
  private static Location getProviderLocation(@NonNull final Context c, @NonNull final String provider) {

    Location location = null;
    final LocationManager service = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

    // The disabled check returns early, so the second check inside the try always passes.
    if (!service.isProviderEnabled(provider)) {
      return location;
    }

    try {
      if (service.isProviderEnabled(provider)) {
        location = service.getLastKnownLocation(provider);
      }
    } catch (final IllegalArgumentException e) {
      AppLog.log(c, "[loc] Cannot access Provider " + provider);
    }

    return location;
  }

  static Context getContext(final LocationHelper h) {
    return h.context;
  }

  public final void requestLocation(@NonNull final Context c, @Nullable final LocationCallback callback) {
    synchronized (lock) {
      try {
        AppLog.log(c, "[loc] get location...");

        // Callback and context are replaced on every call, so a later request redirects any
        // pending result of an earlier one to the new callback.
        this.locationCallback = callback;
        this.context = c;
        // The application context is used when present, so the helper does not keep a reference to
        // a shorter-lived context such as an activity.
        if (c.getApplicationContext() != null) {
          this.context = c.getApplicationContext();
        }

        timeoutTimer = new Timer();
        // The 5000 ms timeout runs TimeoutTask unless a delivered result cancels the timer first.
        timeoutTimer.schedule(new TimeoutTask(), 5000);

        AppServices.get(context);
        final boolean servicesAvailable = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

        // Without Play services the timer is cancelled and null is reported at once; with them,
        // either location permission selects the fused last-location path, and otherwise the
        // manager-based updates start.
        if (servicesAvailable) {
          // check if we have the permission
          if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED ||
              ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                  == PackageManager.PERMISSION_GRANTED) {

            requestFusedLastLocation();
          }
          else {
            startLocationUpdates();
          }

        } else {

          if (timeoutTimer != null) {
            timeoutTimer.cancel();
          }
          locationCallback.onLocation(null);
        }

      } catch (final Exception e) {
        e.printStackTrace();

        if (locationCallback != null) {
          locationCallback.onLocation(null);
        }
      }
    }
  }

  /**
   * Runs on the Timer's own background thread, so it hands the timeout to the main looper by
   * posting a TimeoutRunnable for this helper.
   */
  final class TimeoutTask
          extends TimerTask {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void run() {
      handler.post(new TimeoutRunnable(LocationHelper.this));
    }
  }
}
