/*
 * Shows the repository's location names in a ListView in index order and returns the tapped row's
 * index to the caller.
 */
package com.zalrotra.d3senseclockweather.managelocations;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.d3senseclockweather.R;

import java.util.ArrayList;
import java.util.List;

import app.core.LocationRepository;

/**
 * The saved locations list (result 110, data = the decimal page index to show): a tap on a
 * location returns its index.
 */
public class ManageLocationsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_locations);
        LocationRepository repository = LocationRepository.getInstance(getApplicationContext());
        List<String> names = new ArrayList<>();
        // Row i shows location i, so a row's position is also that location's index in the
        // repository.
        for (int i = 0; i < repository.getCount(); i++) {
            names.add(repository.getLocation(i).locationName);
        }
        ListView list = findViewById(R.id.listSavedLocations);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index travels as the intent's data URI, so the third row sends "2". The
                // activity's own starting intent is reused as the result.
                setResult(RESULT_OK, getIntent().setData(Uri.parse(String.valueOf(position))));
                finish();
            }
        });
        // Leaving without a tap still returns RESULT_OK, with the starting intent as it came in.
        setResult(RESULT_OK, getIntent());
    }
}
