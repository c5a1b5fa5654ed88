/*
 * Binds BatteryThemeItem rows onto the platform's single-TextView layout, setting the title and a
 * left drawable looked up by name.
 */
package com.zalrotra.d3senseclockweather.skinning.battery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Battery skin rows: the skin's image and title. */
public class BatteryThemeAdapter extends ArrayAdapter<BatteryThemeItem> {
    public final List<BatteryThemeItem> items;

    public BatteryThemeAdapter(BatterySelectionActivity activity, ArrayList<BatteryThemeItem> themes) {
        super(activity, android.R.layout.simple_list_item_1, new ArrayList<>(themes));
        // A second copy, separate from the adapter's own list, so add or remove calls on the
        // adapter do not show up here.
        items = new ArrayList<>(themes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        BatteryThemeItem item = getItem(position);
        row.setText(item.title);
        row.setCompoundDrawablesWithIntrinsicBounds(
                getContext().getResources().getIdentifier(item.imageName, "drawable", getContext().getPackageName()), 0, 0, 0);
        return row;
    }
}
