/*
 * The search and the save each run on their own thread and return to the UI thread for view
 * changes. The search button starts search, and showMatches fills matches and the adapter in the
 * same order. A row click passes the Address at that position to addLocation, which builds a
 * record, looks up its timezone, saves it and finishes.
 */
package com.zalrotra.weatherinterface;

import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.d3senseclockweather.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppLog;
import app.core.AppPreferences;
import app.core.AppServices;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.WeatherRepository;

/**
 * Manual location entry (extras initial_setup, p_add_to_ml, p_set_manual_location; result 200):
 * the typed place is searched (AppServices' place search), and the picked match becomes location 0
 * when p_add_to_ml is "0", else it is added to the list. The launch intent goes back as the result.
 */
public class AddLocationActivity extends AppCompatActivity {
    protected EditText editName;
    private TextView status;
    /**
     * This list is kept parallel to the adapter rows, so a clicked position indexes the same
     * Address; showMatches refills both together.
     */
    private final List<Address> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location);
        editName = findViewById(R.id.editLocationName);
        status = findViewById(R.id.txtLocationStatus);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.listLocationMatches);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addLocation(matches.get(position));
            }
        });
        findViewById(R.id.btnSearchLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(editName.getText().toString());
            }
        });
    }

    protected void search(final String text) {
        // Blank or space-only text starts no search and leaves the status text as it was.
        if (text.trim().isEmpty()) {
            return;
        }
        status.setText(R.string.add_location_searching);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found;
                // Any exception becomes an empty list, so the screen always leaves the searching
                // text and shows the no-match message instead.
                try {
                    found = AppServices.searchPlaces(getApplicationContext(), text.trim());
                } catch (Exception e) {
                    AppLog.log(getApplicationContext(), "[loc] place search failed: " + e);
                    found = new ArrayList<>();
                }
                final List<Address> result = found;
                // The views and the adapter are changed only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMatches(result);
                    }
                });
            }
        }, "place-search").start();
    }

    private void showMatches(List<Address> found) {
        matches.clear();
        matches.addAll(found);
        adapter.clear();
        for (Address a : found) {
            // Each row shows the first line of its address.
            adapter.add(a.getAddressLine(0));
        }
        // When there are matches, an empty status clears the searching text.
        status.setText(found.isEmpty() ? getString(R.string.add_location_no_match) : "");
    }

    private void addLocation(Address address) {
        final LocationRecord record = AppServices.toRecord(getApplicationContext(),
                Collections.singletonList(address));
        // This is read before the thread starts; only exactly "0" replaces location 0, and any
        // other value or a missing extra adds the record to the list.
        final boolean first = "0".equals(getIntent().getStringExtra("p_add_to_ml"));
        // Manual setup turns useMyLocation off in both the stored settings and the live services
        // instance, so the two agree.
        if ("1".equals(getIntent().getStringExtra("p_set_manual_location"))) {
            AppPreferences.getInstance().putBoolean(getApplicationContext(), "useMyLocation", false);
            AppServices.getInstance(getApplicationContext()).useMyLocation = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String offset = WeatherRepository.fetchTimezoneOffset(getApplicationContext(), record);
                    // A null offset is stored as empty text; if the lookup throws, the record is
                    // saved with whatever timezone toRecord gave it.
                    record.timezone = offset != null ? offset : "";
                } catch (Exception e) {
                    AppLog.log(getApplicationContext(), "[loc] weather for the new location failed: " + e);
                }
                LocationRepository repository = LocationRepository.getInstance(getApplicationContext());
                if (first) {
                    repository.setLocation(0, record);
                } else {
                    repository.add(record);
                }
                // The record is saved whether or not the timezone lookup worked.
                repository.save(getApplicationContext(), false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The launch intent, with its extras, goes back as the result before the
                        // screen closes.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
            }
        }, "add-location").start();
    }
}
