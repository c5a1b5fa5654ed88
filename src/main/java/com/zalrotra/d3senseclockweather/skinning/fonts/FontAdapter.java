/*
 * Binds FontItem rows onto the platform's single-TextView layout and sets each title's typeface
 * from FontLoader.
 */
package com.zalrotra.d3senseclockweather.skinning.fonts;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.FontLoader;

/** Font rows, each title written in its font. */
public class FontAdapter extends ArrayAdapter<FontItem> {
    public FontAdapter(WeakReference<FontSelectionActivity> activity, ArrayList<FontItem> fonts) {
        // The activity is read from the weak reference once, here, and becomes the adapter's
        // context.
        super(activity.get(), android.R.layout.simple_list_item_1, new ArrayList<>(fonts));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        FontItem item = getItem(position);
        row.setText(item.title);
        // The font is loaded again on every bind. An empty file name, or null from FontLoader,
        // falls back to Typeface.DEFAULT.
        Typeface font = item.fileName.isEmpty() ? null : FontLoader.load(getContext(), item.fileName);
        row.setTypeface(font != null ? font : Typeface.DEFAULT);
        return row;
    }
}
