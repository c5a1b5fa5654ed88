/*
 * OK button of the colour picker: stores the last picked colour under the preference key it was
 * built with, makes it the fragment's default, and redraws the widgets.
 */
package common;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.AlarmHelper;
import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentAppearance;

/** OK of the colour picker: stores the colour under the preference's key and redraws the widgets. */
public class ColorOkListener implements DialogInterface.OnClickListener {

    private final PreferencesFragmentAppearance fragment;
    private final String key;

    public ColorOkListener(PreferencesFragmentAppearance fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // color holds the last value sent to onColorChanged. That is the initial colour until the
        // user touches the picker.
        int color = PreferencesFragmentAppearance.getColorDialog(fragment).color;
        Context context = fragment.appContext;
        Prefs.getInstance("com.zalrotra.d3senseclockweather").putInt(context, color, key);
        PreferencesFragmentAppearance.setDefaultColor(fragment, color);
        AlarmHelper.updateClock(context);
        // Dismissed only after storing and redrawing.
        dialog.dismiss();
    }
}
