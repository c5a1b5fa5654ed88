/*
 * Stores the tapped FontItem's file name in ClockTheme, saves it, and then finishes the activity.
 * Unlike the battery listener, it asks for no redraw itself.
 */
package com.zalrotra.d3senseclockweather.skinning.fonts;

import android.view.View;
import android.widget.AdapterView;

import app.core.ClockTheme;

/** The picked font becomes the widgets' clock font; the list closes, and its pause redraws the clock. */
public class FontItemClickListener implements AdapterView.OnItemClickListener {
    private final FontSelectionActivity activity;

    public FontItemClickListener(FontSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FontItem item = (FontItem) parent.getItemAtPosition(position);
        ClockTheme theme = ClockTheme.getInstance(activity);
        theme.fontName = item.fileName;
        // The font is saved before finish, so it is stored by the time the activity closes.
        theme.save(activity);
        activity.finish();
    }
}
