/*
 * Deletes a fixed list of three notification channel ids from the given manager, one after
 * another.
 */
package app.core;

import android.app.NotificationManager;

/** Deletes the old daily forecast channels. */
public final class ForecastChannelCleaner {
    /**
     * The list is filled once, when the class loads.
     */
    private static final String[] CHANNELS = ForecastChannelCleaner.ids();

    private ForecastChannelCleaner() {
    }

    private static String[] ids() {
        return new String[]{"forecast", "forecast_channel", "forecast_notifications"};
    }

    public static void deleteChannels(NotificationManager manager) {
        for (String id : CHANNELS) {
            manager.deleteNotificationChannel(id);
        }
    }
}
