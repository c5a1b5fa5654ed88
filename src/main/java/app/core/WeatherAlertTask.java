/*
 * Holds the application context and the target class. run always starts a fresh thread for
 * checkAlerts, so it does not block even when called on the main thread.
 */
package app.core;

import android.content.Context;

/** Checks the weather alerts off the main thread. */
public final class WeatherAlertTask implements Runnable {

    private final Context context;
    private final Class target;

    public WeatherAlertTask(Context context, Class target) {
        this.context = context.getApplicationContext();
        this.target = target;
    }

    @Override
    public void run() {
        new Thread(() -> WeatherAlertManager.getInstance().checkAlerts(context, target.getName())).start();
    }
}
