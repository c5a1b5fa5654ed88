/*
 * Listens for network connectivity changes while the job runs. On Android O and later it registers
 * a NetworkCallback with the ConnectivityManager; on older versions it registers a broadcast
 * receiver for CONNECTIVITY_ACTION. Either listener is built with this service. onStopJob follows
 * the same version split to remove it. initConnectivityHelpers uses the service's application
 * context to start the weather service, request weather and update the clock.
 */
package com.zalrotra.d3senseclockweather.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.firebase.jobdispatcher.JobService;

import o.ConnectivityChangeReceiver;
import o.NetworkChangeCallback;
import app.core.AppLogger;
import app.core.ServerRequest;
import app.core.WeatherServiceStarter;
import com.zalrotra.d3senseclockweather.AlarmHelper;

public class ConnectivityJobService extends JobService {

    private ConnectivityManager connectivityManager;

    private BroadcastReceiver connectivityReceiver;

    /**
     * Created with the service itself when the instance is constructed, so it already exists when
     * onStartJob registers it.
     */
    ConnectivityManager.NetworkCallback networkCallback =
            new NetworkChangeCallback(this);

    /**
     * When scheduled job is to be executed
     */
    @Override
    public final boolean onStartJob() {

        AppLogger.log(getApplicationContext(), "[conn] job created");

        // Kept in a field because onStopJob needs the same manager to unregister, which relies on
        // onStartJob having run first.
        connectivityManager =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NetworkRequest.Builder builder =
                    new NetworkRequest.Builder();
            // The request is built with no added capabilities or transports, so the callback is
            // not narrowed to any particular network.
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        } else {
            // Holds a reference for the older path only, so onStopJob can tell whether a receiver
            // exists to unregister.
            connectivityReceiver = new ConnectivityChangeReceiver(this);
            registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        AppLogger.log(getApplicationContext(), "[conn] done with onStartJob");
        // True keeps the job active so the registration stays live until onStopJob removes it.
        return true;
    }

    /**
     * When scheduled job should be stopped
     */
    @Override
    public final boolean onStopJob() {

        // Follows the same version split as onStartJob, so the object that was registered is the one
        // removed.
        if (networkCallback != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } else {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        }
        // In the JobDispatcher API, true from onStopJob asks for the job to be retried.
        return true;
    }

    /**
     * Static and taking the service as a parameter, so a listener holding the service can run the
     * refresh through its application context.
     */
    public static void initConnectivityHelpers(ConnectivityJobService ctx) {
        WeatherServiceStarter.start(ctx.getApplicationContext());
        ServerRequest.requestWeather(ctx.getApplicationContext(), null, -1, "conn mgr", false);
        AlarmHelper.updateClock(ctx.getApplicationContext());
    }
}
