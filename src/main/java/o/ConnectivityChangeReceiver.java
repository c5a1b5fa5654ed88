/*
 * Relays connectivity broadcasts to ConnectivityJobService. The receiver keeps the service it was
 * created with and, for every broadcast that does not report a loss of all connectivity, passes
 * that service to the static initConnectivityHelpers.
 */
package o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalrotra.d3senseclockweather.services.ConnectivityJobService;

/** ConnectivityJobService's receiver before Android O: when the device is connected again, the weather is requested and the widgets redrawn. */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
    private final ConnectivityJobService service;

    public ConnectivityChangeReceiver(ConnectivityJobService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_NO_CONNECTIVITY is true only when no network is left, so the default of false
        // treats a broadcast without the extra as connected.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            ConnectivityJobService.initConnectivityHelpers(service);
        }
    }
}
