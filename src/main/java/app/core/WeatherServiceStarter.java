/*
 * Prepares ServerRequest with the context, then asks the system to start four services one after
 * another.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.services.ClockService;
import com.zalrotra.d3senseclockweather.services.ConnectivityJobService;
import com.zalrotra.d3senseclockweather.services.ScreenMonitoringService;
import com.zalrotra.d3senseclockweather.services.UserPresentJobService;

/** Readies the weather request layer and starts the services that keep the widgets current. */
public final class WeatherServiceStarter {

    public static void start(Context context) {
        // Sits outside the try, so the request layer is prepared even when the system refuses to
        // start the services.
        ServerRequest.prepare(context);
        // An IllegalStateException from any start skips the starts after it; it is logged and not
        // rethrown, so the caller carries on normally.
        try {
            context.startService(new Intent(context, ClockService.class));
            context.startService(new Intent(context, ScreenMonitoringService.class));
            context.startService(new Intent(context, UserPresentJobService.class));
            context.startService(new Intent(context, ConnectivityJobService.class));
        } catch (IllegalStateException e) {
            // Android 8+ starts no service for an app in the background.
            AppLog.log(context, "[svc] services not started: " + e.getMessage());
        }
    }
}
