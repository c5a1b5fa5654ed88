/*
 * Uses the platform simple_list_item_1 row and replaces only its text, leaving view reuse to
 * ArrayAdapter.
 */
package com.zalrotra.d3senseclockweather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.location.WeatherLocation;

import java.util.ArrayList;

/** The older locations list's rows: each saved location's full name (its short name when it has none). */
public class LocationListAdapter extends ArrayAdapter<WeatherLocation> {
    public LocationListAdapter(Context context, ArrayList<WeatherLocation> locations) {
        super(context, android.R.layout.simple_list_item_1, locations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        WeatherLocation location = getItem(position);
        // A null or empty displayName falls back to locationName; for example, displayName "" with
        // locationName "Paris" shows "Paris".
        row.setText(location.displayName == null || location.displayName.isEmpty() ? location.locationName : location.displayName);
        return row;
    }
}
