/*
 * Re-applies settings after a restore: reads the stored refresh period, re-arms the periodic
 * refresh with it, then asks for fresh weather. getInstance hands out one shared instance, created
 * on the first call, and refresh does all the work.
 */
package common;

import android.content.Context;

import app.core.AppPreferences;
import app.core.RefreshScheduler;
import app.core.ServerRequest;

/** After a settings restore: re-arms the weather refresh and fetches the weather of all locations. */
public final class DataRefresher {

    private static DataRefresher instance;

    public static synchronized DataRefresher getInstance(Context context) {
        if (instance == null) {
            instance = new DataRefresher();
        }
        return instance;
    }

    public void refresh(Context context) {
        // Stays 0 when the stored value is not a whole number, so the scheduler is then called
        // with 0. A missing setting reads as 120.
        int period = 0;
        try {
            period = Integer.parseInt(AppPreferences.getInstance().getString(context, "refreshPeriod", "120"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        RefreshScheduler.schedule(period, context);
        ServerRequest.requestWeather(context, null, -1, "settings restored", true);
    }
}
