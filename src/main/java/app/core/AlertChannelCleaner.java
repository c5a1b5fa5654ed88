/*
 * Removes a fixed list of notification channel ids, built once when the class loads, through the
 * NotificationManager it is given.
 */
package app.core;

import android.app.NotificationManager;

/** Deletes the old weather alert channels. */
public final class AlertChannelCleaner {
    private static final String[] CHANNELS = AlertChannelCleaner.ids();

    private AlertChannelCleaner() {
    }

    private static String[] ids() {
        return new String[]{"alert", "alert_channel", "alert_notifications"};
    }

    public static void deleteChannels(NotificationManager manager) {
        for (String id : CHANNELS) {
            // deleteNotificationChannel exists only from API 26, so callers need that level.
            manager.deleteNotificationChannel(id);
        }
    }
}
