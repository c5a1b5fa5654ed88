package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BgPreviewAlarmTest {

    @Test
    public void previewEndsWithTheBackgroundResetWhenItsTimeIsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance();
        WeatherBackgrounds.apply(app, 51, "net.elrilin.weather.backgrounds.animated.realistic");
        assertTrue(WeatherBackgrounds.getCurrent(app).isPremium);

        // As WeatherForecastActivity starts a two-hour preview.
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long end = System.currentTimeMillis() + Duration.ofHours(2).toMillis();
        new BgPreviewAlarm(alarmManager, app).schedule(end);
        prefs.putLong(app, "preview_premium_bg_start_millis", end);
        prefs.putBoolean(app, "preview_premium_bg", true);
        PendingIntent alarm = shadowOf(alarmManager).getNextScheduledAlarm().operation;

        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("51", prefs.getString(app, "weatherBackgroundTheme", ""));
        assertTrue(prefs.getBoolean(app, "preview_premium_bg", false));

        // Its two hours pass (the app reads the real clock, so the stored end moves back instead).
        prefs.putLong(app, "preview_premium_bg_start_millis", System.currentTimeMillis() - 1);
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WeatherBackgrounds.getCurrent(app).isPremium);
        assertEquals("0", prefs.getString(app, "weatherBackgroundTheme", ""));
        assertFalse(prefs.getBoolean(app, "preview_premium_bg", true));
    }
}
