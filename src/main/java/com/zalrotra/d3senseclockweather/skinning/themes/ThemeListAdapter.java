/*
 * Inflates or reuses widget_theme_row views and fills each with the skin name and a preview
 * drawable. ResourceLoader loads the preview from the skin's own package.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

import java.util.ArrayList;

import app.core.ResourceLoader;

/** The older skin list's rows: the skin's preview from its package and its name. */
public class ThemeListAdapter extends ArrayAdapter<ThemeItem> {
    public ThemeListAdapter(Context context, ArrayList<ThemeItem> themes) {
        super(context, R.layout.widget_theme_row, themes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again, so every field must be set on
        // each call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.widget_theme_row, parent, false);
        ThemeItem item = getItem(position);
        ((TextView) row.findViewById(R.id.txtSkinName)).setText(item.skinName);
        ((ImageView) row.findViewById(R.id.imgSkinPreview))
                .setImageDrawable(ResourceLoader.loadDrawable(getContext(), item.skinPreview, item.packageName));
        return row;
    }

    public void release() {
        // Only turns off the automatic notifyDataSetChanged on later add, remove or clear; the
        // items stay.
        setNotifyOnChange(false);
    }
}
