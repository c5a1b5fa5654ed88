/*
 * Covers the widget redraw that follows a weather update, and the restart of the unlock listener.
 * The update path runs in two halves. First, the broadcast must end in a pending job for
 * UpdateService. Then that service's onHandleWork, called by hand with the widget ids and size,
 * must redraw from the repository. The second test only inspects the receivers registered with the
 * application.
 */
package com.zalrotra.d3senseclockweather.services;

import static com.zalrotra.d3senseclockweather.WidgetFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.Widget_5x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;

import app.core.LocationRepository;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void weatherUpdatedBroadcastRedrawsTheWidgets() throws Exception {
        // JobIntentService keeps the job scheduler of the first context it was given; this test's is new.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        locations("Rome", "+1", 20f);
        int id = place(Widget_5x2.class, R.layout.widget_5x2);
        // The weather is replaced in memory after the widget already shows 20°, so the 11° later
        // proves the redraw read the repository again.
        LocationRepository.getInstance(context).getLocation(0).weatherData = weather(11f);

        Intent updated = new Intent("com.zalrotra.3ds.WEATHER_UPDATED").setPackage(context.getPackageName());
        context.sendBroadcast(updated);
        shadowOf(Looper.getMainLooper()).idle();
        // The provider handed the work to UpdateService's job; the scheduler runs it with the same intent.
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(UpdateService.class.getName(), job.getService().getClassName());
        // Still 20°, because the job is only pending and nothing has run it yet.
        assertEquals("20°", text(id, R.id.txtDegrees));

        // The extras carry the placed widget's id and the size value the service reads, and the
        // intent keeps the broadcast's action.
        Intent work = new Intent(updated).putExtra("EXTRA_WIDGET_IDS", new int[]{id}).putExtra("WIDGET_SIZE", 52);
        UpdateService service = new UpdateService();
        service.attachBaseContext(context);
        service.onHandleWork(work);
        assertEquals("11°", text(id, R.id.txtDegrees));
    }

    /** The unlock job, stopped and started again, listens for unlocks again. */
    @Test
    public void restartedUnlockJobListensAgain() {
        Robolectric.buildService(UserPresentJobService.class).create().startCommand(0, 1).destroy();
        Robolectric.buildService(UserPresentJobService.class).create().startCommand(0, 1);

        boolean listening = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // The flags are OR-ed across all registered receivers, so one receiver for the unlock
            // action is enough to pass.
            listening |= w.getIntentFilter().hasAction(Intent.ACTION_USER_PRESENT);
        }
        assertTrue(listening);
    }
}
