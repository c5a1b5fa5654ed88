package app.core;

import android.content.Context;

/**
 * Checks the weather alerts of all saved locations off the main thread; a new alert's
 * notification opens the given target.
 */
public final class WeatherAlertTask implements Runnable {

    private final Context context;
    private final Class target;

    public WeatherAlertTask(Context context, Class target) {
        this.context = context.getApplicationContext();
        this.target = target;
    }

    @Override
    public void run() {
        new Thread(() -> WeatherAlertManager.getInstance().checkAlerts(context, target)).start();
    }
}
