/*
 * Subclasses depend on onCreatePreferences, which runs inside super.onCreate and must finish
 * before they load their XML or set a title. It fixes the preferences file name and looks up the
 * host's R.id.actionbar toolbar. setToolbarTitle and showUpIcon then act on that toolbar and do
 * nothing when it was not found.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.os.Bundle;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.d3senseclockweather.R;

/**
 * Shared base for the settings screens. It points every subclass at the
 * "com.zalrotra.d3senseclockweather" preferences file and sets up the host toolbar.
 */
public class PreferencesFragmentBase extends PreferenceFragmentCompat {

    Toolbar toolbar = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        // Set before any XML is loaded, so every subclass's preferences read and write this file.
        preferenceManager.setSharedPreferencesName("com.zalrotra.d3senseclockweather");

        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                // Stays null when the activity has no such view or is finishing, which turns the
                // two helpers below into no-ops.
                toolbar = getActivity().findViewById(R.id.actionbar);

                try {
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(R.drawable.ic_up);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void setToolbarTitle(String title) {
        try {
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showUpIcon() {
        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
