/*
 * Checks the two buttons of the app's ongoing weather notification by sending their broadcasts as
 * the system would. It then reads back what NotificationManager holds, or which activity and
 * broadcasts the context recorded. Each test starts with one saved location that has weather,
 * prepared by a helper of BootCompletedReceiverTest. The repository is emptied before and after
 * each test so that no other location changes the results.
 */
package com.zalrotra.d3senseclockweather.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrotra.d3senseclockweather.preferences.PreferencesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.LocationRepository;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Removing index 0 until the count reaches zero empties the repository, whatever it held.
        while (LocationRepository.getInstance(context).getCount() > 0) {
            LocationRepository.getInstance(context).remove(0);
        }
        BootCompletedReceiverTest.saveLocationWithWeather(context);
    }

    @After
    public void tearDown() {
        while (LocationRepository.getInstance(context).getCount() > 0) {
            LocationRepository.getInstance(context).remove(0);
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The forecast button rebuilds the ongoing notification; pressing it again hides the days. */
    @Test
    public void forecastToggleShowsOngoingNotification() throws Exception {
        // Restricting the intent to the app's package makes it reach the app's own receiver
        // instead of depending on an implicit broadcast.
        context.sendBroadcast(new Intent("enkey_forecast_toggle").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The title prefix comes from the weather that the helper saved in setUp.
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).startsWith("21° Clear"));
        assertEquals(2, n.actions.length);
        // The starting state is recorded instead of assumed, so the test only requires that one
        // press flips whether the day lines are shown.
        boolean daysShown = n.extras.getCharSequence(Notification.EXTRA_TEXT) != null;

        // The first action is taken as the forecast toggle, and sending its pending intent must
        // rebuild the notification.
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification rebuilt = notifications().get(0);
        assertEquals(!daysShown, rebuilt.extras.getCharSequence(Notification.EXTRA_TEXT) != null);
    }

    /** The settings button opens the settings screen and closes the shade. */
    @Test
    public void settingsButtonOpensSettings() {
        context.sendBroadcast(new Intent("enkey_settings").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(context).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PreferencesActivity.class.getName(), started.getComponent().getClassName());
        boolean closed = false;
        // Every recorded broadcast is scanned, so the close request counts whatever order it was
        // sent in relative to other broadcasts.
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            closed |= Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(sent.getAction());
        }
        assertTrue(closed);
    }
}
