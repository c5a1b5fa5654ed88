/*
 * OK button of the calendar dialog: writes one on/off flag per calendar into the app's
 * preferences, then refreshes the clock widget so its next-event line uses the new choice.
 */
package common;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.AlarmHelper;
import com.zalrotra.d3senseclockweather.preferences.CalendarSelectionFragment;

/** OK of the calendar dialog: stores one flag per calendar, which the widget's next event reads. */
public class CalendarOkListener implements DialogInterface.OnClickListener {

    private final CalendarSelectionFragment fragment;

    public CalendarOkListener(CalendarSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        CalendarList calendars = fragment.calendars;
        // Flags are written for every listed calendar, ticked or not, so an untick is stored as
        // false rather than left unset.
        for (int i = 0; i < calendars.getCount(); i++) {
            int id = 0;
            try {
                id = Integer.parseInt(calendars.getId(i));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Prefs.getInstance("com.zalrotra.d3senseclockweather")
                    .setBoolean(context, CalendarUtilities.getCalendarKey(id), calendars.isSelected(i));
        }
        // Runs once, after all the flags are written.
        AlarmHelper.updateClock(context);
    }
}
