/*
 * Checks that MapActivity, launched for the second saved location, shows that location's name and
 * coordinates and holds a SupportMapFragment. Its close button must finish it with RESULT_OK and
 * hand the result_code extra 120 back. The assignment to RadarActivity requires MapActivity to be
 * one.
 */
package com.zalrotra.weatherinterface.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;
import com.zalrotra.weatherinterface.MapActivity;

import app.core.LocationRecord;
import app.core.LocationRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the map the forecast screen opens for a user without premium (the radar's screen). */
@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {
    @Test
    public void mapShowsTheLocationAndAnswers120() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetFixture.forgetSavedLocations();
        LocationRecord r = new LocationRecord();
        r.locationName = "Oslo";
        r.latitude = 59.91;
        r.longitude = 10.75;
        // An empty record goes first so Oslo sits at index 1, proving that the "location" extra
        // picks by position.
        LocationRepository.getInstance(app).add(new LocationRecord());
        LocationRepository.getInstance(app).add(r);

        Bundle b = new Bundle();
        b.putInt("location", 1);
        // The index travels in a Bundle under "location", and the code travels as a plain extra.
        Intent intent = new Intent(app, MapActivity.class).putExtras(b).putExtra("result_code", 120);
        RadarActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        // The name, two spaces, then latitude and longitude joined by a comma and a space.
        assertEquals("Oslo  59.91, 10.75", ((TextView) activity.findViewById(R.id.radarLocation)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.radarMap) instanceof SupportMapFragment);
        activity.findViewById(R.id.btnRadarClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing extra fail rather than match.
        assertEquals(120, shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
    }
}
