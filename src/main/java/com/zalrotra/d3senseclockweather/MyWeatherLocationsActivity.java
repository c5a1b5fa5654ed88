package com.zalrotra.d3senseclockweather;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.location.LocationTracker;
import com.zalrotra.d3senseclockweather.location.WeatherLocation;
import com.zalrotra.weatherinterface.AddLocationActivity;

import java.util.ArrayList;

/**
 * Lists stored locations except index 0, and adds new ones through AddLocationActivity.
 */
public class MyWeatherLocationsActivity extends ListActivity implements
		View.OnClickListener {
	private static ArrayList locations = null;
	public static boolean changed = false;

	private void loadLocations() {
		try {
			locations = new ArrayList();
			// Starts at 1, so location 0 is never shown. Each entry is copied into a new
			// WeatherLocation.
			for (int i = 1; i < LocationTracker.locations.count(); i++) {
				locations.add(new WeatherLocation(LocationTracker.locations.get(
						i).locationSearchId, LocationTracker.locations.get(i).locationName,
						LocationTracker.locations.get(i).fullLocationName, LocationTracker.locations.get(
								i).weatherCode, LocationTracker.locations.get(i).latitude,
						LocationTracker.locations.get(i).longitude, LocationTracker.locations
								.get(i).timezone));

				LocationListAdapter adapter = new LocationListAdapter(this,
						locations);
				setListAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // end loadLocations()

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK reloads the list and marks it changed.
		if (resultCode == RESULT_OK) {
			loadLocations();
			changed = true;
			// Set now: a finish() before onPause (Back) already carries the result.
			setResult(RESULT_OK, getIntent());
		}
	}

	@Override
	public void onClick(View button) {

		int id = button.getId();
		switch (id) {
		case R.id.btnAddLocation:
			// start activity to let user select a new location
			Intent i = new Intent(getBaseContext(), AddLocationActivity.class);
			i.putExtra("p_add_to_ml", "1");
			startActivityForResult(i, 0);
			break;
		}
	} // end onClick()

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset on each creation so the result reflects only this visit.
		changed = false;
		setContentView(R.layout.weather_locations);
		loadLocations();

		Button b = findViewById(R.id.btnAddLocation);
		b.setOnClickListener(this);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onPause() {
		// The result is set again in onPause; onActivityResult sets OK as soon as a location is added.
		if (changed)
			setResult(RESULT_OK, getIntent());
		else
			setResult(RESULT_CANCELED, getIntent());
		super.onPause();
	}

}
