/*
 * Queries launcher activities, sorts them by display name and lists their labels. A tap writes the
 * chosen package and class names to preferences and finishes with RESULT_OK.
 */
package com.zalrotra.d3senseclockweather;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppPreferences;

/** Lists the launchable apps; stores the one picked under the keys given in al_package and al_class. */
public class ApplicationSelectionActivity extends ListActivity {

    /**
     * The sorted ResolveInfo list. Its order must match the labels list so that a tapped position
     * maps to the right app.
     */
    private final List<ResolveInfo> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_selection_title);
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        apps.addAll(pm.queryIntentActivities(launcher, 0));
        // Sorted before the labels are built, so the labels come out in the same order.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : apps) {
            labels.add(info.loadLabel(pm));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ResolveInfo info = apps.get(position);
        // The preference keys come from the launching intent's extras al_package and al_class, so
        // the caller decides where the pick is stored.
        AppPreferences.getInstance().putString(this, getIntent().getStringExtra("al_package"),
                info.activityInfo.packageName);
        AppPreferences.getInstance().putString(this, getIntent().getStringExtra("al_class"),
                info.activityInfo.name);
        // The result carries no data; the caller reads the pick back from preferences.
        setResult(RESULT_OK);
        finish();
    }
}
