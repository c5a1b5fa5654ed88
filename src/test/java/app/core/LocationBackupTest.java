/*
 * Exercises LocationRepository's two kinds of save. save with false writes the working locations
 * file; save with true also writes the backup that hasLocationsFile reports. restoreBackup loads
 * that backup into both the repository and the locations file. Each test starts with no saved
 * locations and a local weather server started on port 0. The second test shows that saving an
 * empty list never overwrites saved locations and that restoring fails when there is no backup.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalWeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.zalrotra.d3senseclockweather.WidgetFixture;

/** J22: the saved locations written to locations.xml, backed up and restored. */
@RunWith(RobolectricTestRunner.class)
public class LocationBackupTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WidgetFixture.forgetSavedLocations();
        LocalWeatherServer.start(0);
    }

    /** Loading asks the (local) server for the loaded locations' weather on ServerRequest's one thread: that ends within this test. */
    @After
    public void awaitWeatherRequests() throws Exception {
        // This request is queued behind the ones started by loading, so its callback means they
        // have finished. Its index is far beyond any saved location. await returns false after 60
        // seconds, which fails the test.
        CountDownLatch done = new CountDownLatch(1);
        ServerRequest.requestWeather(app, new LocationCallback() {
            @Override
            public void onWeatherUpdated(Context context, int index, boolean success) {
                done.countDown();
            }
        }, Integer.MAX_VALUE - 1, "test", false);
        assertTrue(done.await(60, TimeUnit.SECONDS));
        LocalWeatherServer.stop();
    }

    /**
     * fullLocationName gets ", Somewhere" appended so that the abbreviated name built later can be
     * compared exactly.
     */
    private static LocationRecord place(String name, double lat, double lon) {
        LocationRecord r = new LocationRecord();
        r.locationName = name;
        r.fullLocationName = name + ", Somewhere";
        r.countryCode = "US";
        r.state = "CA";
        r.latitude = lat;
        r.longitude = lon;
        r.timezone = "-08:00";
        return r;
    }

    @Test
    public void locationsAreSavedBackedUpAndRestored() {
        LocationRepository repository = LocationRepository.getInstance(app);
        repository.add(place("Fresno", 36.74, -119.79));
        repository.add(place("Reno", 39.53, -119.81));
        // A plain save writes no backup, so hasLocationsFile stays false until the save with true.
        repository.save(app, false);
        assertFalse(WeatherUtils.hasLocationsFile(app));
        repository.save(app, true);
        assertTrue(WeatherUtils.hasLocationsFile(app));

        // the list changes after the backup and is saved
        repository.remove(1);
        // The rename happens after the backup, so the restored name must be Fresno, not Changed,
        // which proves that restore reads the backup rather than the current file.
        repository.getLocation(0).locationName = "Changed";
        repository.save(app, false);
        // loadLocations reads the file again, so a count of one shows that the plain save replaced
        // the two records.
        assertEquals(1, WeatherUtils.loadLocations(app, false).getCount());

        // restoreBackup returns true when a backup existed; getInstance then returns the
        // repository holding its two records.
        assertTrue(LocationRepository.restoreBackup(app));
        LocationRepository restored = LocationRepository.getInstance(app);
        assertEquals(2, restored.getCount());
        assertEquals("Fresno", restored.getLocation(0).locationName);
        assertEquals("Reno", restored.getLocation(1).locationName);
        // The longitude survives the save and restore to within 1e-9, so coordinates are not
        // rounded coarsely.
        assertEquals(-119.81, restored.getLocation(1).longitude, 1e-9);
        // place never sets abbrevLocationName; the repository fills it from fullLocationName and
        // state: "Fresno, Somewhere" plus "CA".
        assertEquals("Fresno, Somewhere, CA", restored.getLocation(0).abbrevLocationName);
        // and the restored list is the one in locations.xml now
        assertEquals(2, WeatherUtils.loadLocations(app, false).getCount());
    }

    @Test
    public void anEmptyListIsNeitherSavedNorRestored() {
        LocationRepository.getInstance(app).add(place("Fresno", 36.74, -119.79));
        LocationRepository.getInstance(app).save(app, false);
        // A new repository holds no records, and saving it must leave the one saved location in
        // the file.
        new LocationRepository().save(app, false);
        assertEquals(1, WeatherUtils.loadLocations(app, false).getCount());
        // Only plain saves happened here, so no backup exists. restore returns false and leaves
        // the in-memory list of one.
        assertFalse(LocationRepository.restoreBackup(app));
        assertEquals(1, LocationRepository.getInstance(app).getCount());
    }
}
