/*
 * Relays each network-available event from ConnectivityManager to
 * ConnectivityJobService.initConnectivityHelpers, passing the service the callback was created
 * with.
 */
package o;

import android.net.ConnectivityManager;
import android.net.Network;

import com.zalrotra.d3senseclockweather.services.ConnectivityJobService;

/** ConnectivityJobService's network callback: when a network comes up, the weather is requested and the widgets redrawn. */
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    private final ConnectivityJobService service;

    public NetworkChangeCallback(ConnectivityJobService service) {
        this.service = service;
    }

    @Override
    public void onAvailable(Network network) {
        // Runs once for each network that comes up, so several networks can cause several calls;
        // the Network argument is not used.
        ConnectivityJobService.initConnectivityHelpers(service);
    }
}
