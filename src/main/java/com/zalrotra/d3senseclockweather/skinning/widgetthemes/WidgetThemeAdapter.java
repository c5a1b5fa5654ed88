/*
 * Backs the skin list: each row shows an item's name and a preview drawable that ResourceLoader
 * loads from the item's package. The item list is held by reference, not copied, so clear empties
 * the caller's list too and then refreshes the view.
 */
package com.zalrotra.d3senseclockweather.skinning.widgetthemes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.ResourceLoader;
import app.core.WidgetThemeItem;

/** Rows of the skin list: the skin's preview from its package and its name. */
final class WidgetThemeAdapter extends BaseAdapter {
    /**
     * Weak, so an adapter outliving its screen does not keep the activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private final ArrayList<WidgetThemeItem> items;

    WidgetThemeAdapter(WeakReference activityRef, ArrayList<WidgetThemeItem> items) {
        this.activityRef = activityRef;
        this.items = items;
    }

    void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the items' own ids, not their positions.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = activityRef.get();
        // Reuses a recycled row when there is one, so both fields below must be set on every bind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_theme_row, parent, false);
        WidgetThemeItem item = items.get(position);
        ((TextView) row.findViewById(R.id.txtSkinName)).setText(item.name);
        // Once the activity is gone, only the name is set, and a reused row keeps whatever preview
        // image it already had.
        if (activity != null) {
            ((ImageView) row.findViewById(R.id.imgSkinPreview))
                    .setImageDrawable(ResourceLoader.loadDrawable(activity, item.previewImage, item.packageName));
        }
        return row;
    }
}
