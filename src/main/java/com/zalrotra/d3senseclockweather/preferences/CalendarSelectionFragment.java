/*
 * Builds a multiple-choice dialog over the calendars returned by CalendarUtilities.getCalendars,
 * and checks each box at first from a stored per-calendar boolean that defaults to true. Each
 * checked state is kept in two places: the public selectedCalendars array given to the dialog, and
 * the CalendarList itself through setSelected. The choice, OK and cancel listeners each receive
 * this fragment, whose public fields expose both.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import com.zalrotra.d3senseclockweather.R;

import common.CalendarCancelListener;
import common.CalendarChoiceListener;
import common.CalendarList;
import common.CalendarOkListener;
import common.CalendarUtilities;
import common.Prefs;

public class CalendarSelectionFragment extends DialogFragment {

    public CalendarList calendars = null;
    public boolean[] selectedCalendars = null;

    /**
     * Create the dialog for this fragment.
     *
     * @param savedInstanceState A bundle containing the state of the application.
     * @return The dialog being created.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        calendars = CalendarUtilities.getCalendars(getActivity());

        // With no calendar list, the fragment turns off dialog showing and returns null instead of
        // a dialog.
        if (calendars == null) {
            setShowsDialog(false);
            return null;
        }

        CharSequence[] cs = new CharSequence[calendars.getCount()];
        for (int i = 0; i < calendars.getCount(); i++) {
            // Labels past the end of names become null, so cs always has getCount() entries and
            // lines up index for index with selectedCalendars.
            cs[i] = i >= calendars.names.size() ? null : (String) calendars.names.get(i);
        }

        selectedCalendars = new boolean[calendars.getCount()];
        for (int i = 0; i < calendars.getCount(); i++) {
            int cid = 0;
            try {
                // An id that does not parse as an integer leaves cid at 0, so that calendar reads
                // the key built for 0.
                cid = Integer.parseInt(calendars.getId(i));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            boolean calendarSelected = Prefs.getInstance("com.zalrotra.d3senseclockweather").getBoolean(getActivity(),
                    CalendarUtilities.getCalendarKey(cid), true);
            selectedCalendars[i] = calendarSelected;
            calendars.setSelected(i, selectedCalendars[i]);
        }

        builder.setTitle(getResources().getString(R.string.select_next_event_calendars))
                .setMultiChoiceItems(cs, selectedCalendars, new CalendarChoiceListener(this))
                .setPositiveButton(getString(R.string.btnOk), new CalendarOkListener(this))
                .setNegativeButton(getString(R.string.btnCancel), new CalendarCancelListener(this));

        return builder.create();
    }
}
