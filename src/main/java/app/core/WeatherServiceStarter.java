package app.core;

import android.content.Context;

/**
 * Starts the weather request layer, so that scheduled and manual requests find it ready.
 */
public final class WeatherServiceStarter {

    public static void start(Context context) {
        ServerRequest.prepare(context);
    }
}
