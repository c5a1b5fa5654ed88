/*
 * Reads the tapped BatteryThemeItem from the adapter and stores its image name on ClockTheme. It
 * then asks AlarmHelper for a redraw before closing the activity.
 */
package com.zalrotra.d3senseclockweather.skinning.battery;

import android.view.View;
import android.widget.AdapterView;

import com.zalrotra.d3senseclockweather.AlarmHelper;

import app.core.ClockTheme;

/** The picked battery skin becomes the widgets' battery image; the widgets are redrawn and the list closes. */
public class BatteryItemClickListener implements AdapterView.OnItemClickListener {
    private final BatterySelectionActivity activity;

    public BatteryItemClickListener(BatterySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BatteryThemeItem item = (BatteryThemeItem) parent.getItemAtPosition(position);
        ClockTheme theme = ClockTheme.getInstance(activity);
        theme.batteryImage = item.imageName;
        // The theme is saved before updateClock is called, so the new image is stored before the
        // redraw is requested.
        theme.save(activity);
        AlarmHelper.updateClock(activity);
        activity.finish();
    }
}
