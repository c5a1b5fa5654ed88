/*
 * Dialog click listener that asks the given settings fragment to request READ_CALENDAR from the
 * user.
 */
package util;

import android.Manifest;
import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentTimeAndDate;

/** OK of the calendar-permission notice: asks for READ_CALENDAR (code 1001). */
public class CalendarPermissionListener implements DialogInterface.OnClickListener {

    private final PreferencesFragmentTimeAndDate fragment;

    public CalendarPermissionListener(PreferencesFragmentTimeAndDate fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for whichever button the listener is attached to, because which is not checked. The
        // code 1001 comes back with the fragment's permission result.
        fragment.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 1001);
    }
}
