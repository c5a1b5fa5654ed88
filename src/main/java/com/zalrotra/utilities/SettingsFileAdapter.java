/*
 * Lists settings files with the platform's one-line row, which shows each item's toString, that
 * is, its name; getFileItem is getItem with a typed name.
 */
package com.zalrotra.utilities;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The settings files of the settings picker, shown by name. */
public class SettingsFileAdapter extends ArrayAdapter<SettingsFileItem> {

    public SettingsFileAdapter(Context context, List<SettingsFileItem> files) {
        super(context, android.R.layout.simple_list_item_1, files);
    }

    public SettingsFileItem getFileItem(int position) {
        return getItem(position);
    }
}
