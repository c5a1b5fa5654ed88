package app.core;

import android.content.Context;

/** Readies the weather request layer. */
public final class WeatherServiceStarter {

    public static void start(Context context) {
        ServerRequest.prepare(context);
    }
}
