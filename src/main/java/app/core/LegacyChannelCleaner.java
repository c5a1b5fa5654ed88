/*
 * Removes a fixed list of old notification channel ids through the given notification manager.
 */
package app.core;

import android.app.NotificationManager;

/** Deletes the channels of the old versions. */
public final class LegacyChannelCleaner {
    /**
     * The ids are built once, when the class loads, and reused on every call.
     */
    private static final String[] CHANNELS = LegacyChannelCleaner.ids();

    private LegacyChannelCleaner() {
    }

    private static String[] ids() {
        return new String[]{"legacy", "legacy_channel", "legacy_notifications"};
    }

    public static void deleteChannels(NotificationManager manager) {
        for (String id : CHANNELS) {
            manager.deleteNotificationChannel(id);
        }
    }
}
