/*
 * Checks that the location manager lists the saved locations and returns the tapped row's index.
 * The repository is filled first, and the activity is started with a result_code extra. A row
 * click must then finish the activity with RESULT_OK, the same result_code, and the index as the
 * result's data.
 */
package com.zalrotra.d3senseclockweather.managelocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;

import app.core.LocationRecord;
import app.core.LocationRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: the saved locations are listed and the tapped one's page index goes back (result 110). */
@RunWith(RobolectricTestRunner.class)
public class ManageLocationsActivityTest {
    @Test
    public void returnsTheChosenPageIndex() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drops the loaded singleton, so the three names added below are the only entries.
        WidgetFixture.forgetSavedLocations();
        for (String name : new String[]{"Berlin", "Oslo", "Rome"}) {
            LocationRecord r = new LocationRecord();
            r.locationName = name;
            LocationRepository.getInstance(app).add(r);
        }
        // as WeatherForecastActivity.openLocationManager builds it
        Intent intent = new Intent(app, ManageLocationsActivity.class).putExtra("result_code", 110);
        Activity activity = Robolectric.buildActivity(ManageLocationsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listSavedLocations);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Oslo", list.getAdapter().getItem(1));

        // Row 2 is Rome. The index travels as the text of the result URI, so "2" parses back to 2.
        shadowOf(list).performItemClick(2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(110, result.getIntExtra("result_code", -1));
        assertEquals(2, Integer.parseInt(result.getData().toString()));
    }
}
