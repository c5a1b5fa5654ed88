/*
 * Mirrors each tick in the calendar dialog into both the fragment's selectedCalendars array and
 * its CalendarList, so the OK button can store the choices.
 */
package common;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.CalendarSelectionFragment;

/** A calendar ticked or unticked in the calendar dialog. */
public class CalendarChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    private final CalendarSelectionFragment fragment;

    public CalendarChoiceListener(CalendarSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row index, in the same order as CalendarList. Nothing is stored until OK.
        fragment.selectedCalendars[which] = isChecked;
        fragment.calendars.setSelected(which, isChecked);
    }
}
