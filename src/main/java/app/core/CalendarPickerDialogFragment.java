/*
 * Builds a multi-choice dialog listing the device's calendars and keeps one boolean preference per
 * calendar for whether it is selected. onCreateDialog queries the calendar provider into a
 * CalendarList, seeds each checkbox from AppPreferences with checked as the default, and keeps
 * mSelectedCalendars and mCalendars in step as boxes are toggled. Only the OK button writes the
 * selections back to preferences, and Cancel leaves them untouched. When the provider returns no
 * cursor, no dialog is shown.
 */
package app.core;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrotra.d3senseclockweather.R;

public class CalendarPickerDialogFragment extends DialogFragment {

    /**
     * Calendars read by the last onCreateDialog call, or null when the query returned no cursor;
     * the click lambdas read it after that method has returned.
     */
    CalendarList mCalendars = null;
    boolean[] mSelectedCalendars = null;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());

        // Reads the device calendars; the list stays null when the provider returns no cursor
        Context context = getActivity();
        CalendarList calendars = new CalendarList();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Columns are read by position below: 0 is the id, 1 the name, 2 the account name and
            // 4 the display name; account_type at index 3 is not read.
            String[] projection = {"_id", "name", "account_name", "account_type", "calendar_displayName"};
            cursor = contentResolver.query(Uri.parse("content://com.android.calendar/calendars"), projection, null, null,
                    null);
            if (cursor == null) {
                calendars = null;
            } else if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    String accountName = cursor.getString(2);
                    String displayName = cursor.getString(4);
                    // A calendar without a name falls back to its display name; if both are null
                    // it is left out of the list.
                    if (name == null) {
                        name = displayName;
                    }
                    if (name != null) {
                        // The account name is appended unless it equals the name ignoring case, so
                        // "Holidays" on account "Personal" becomes "Holidays Personal" and
                        // same-named calendars from different accounts stay apart.
                        if (!name.equalsIgnoreCase(accountName)) {
                            name = name + " " + accountName;
                        }
                        calendars.add(id, name, Boolean.FALSE);
                    }
                }
            }
        } catch (Exception e) {
            // An exception while reading is only printed, and the calendars gathered so far are
            // kept, so a partial list can still be shown.
            e.printStackTrace();
        }
        // Runs after the catch as well, so the cursor is closed whether or not reading failed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        mCalendars = calendars;
        if (mCalendars != null) {
            CharSequence[] calendarNames = new CharSequence[mCalendars.size()];
            for (int i = 0; i < mCalendars.size(); i++) {
                calendarNames[i] = mCalendars.getName(i);
            }

            mSelectedCalendars = new boolean[mCalendars.size()];
            for (int i = 0; i < mCalendars.size(); i++) {
                // A non-numeric id falls back to 0, so every such calendar shares the preference
                // key built for id 0.
                int calendarId = 0;
                try {
                    calendarId = Integer.parseInt(mCalendars.getId(i));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A missing preference defaults to true, so calendars that were never configured
                // start out checked.
                mSelectedCalendars[i] = AppPreferences.getInstance()
                        .getBoolean(getActivity(), CalendarKeys.keyFor(calendarId), true);
                mCalendars.setSelected(i, mSelectedCalendars[i]);
            }

            mDialog.setTitle(getResources().getString(R.string.select_next_event_calendars))
                    .setMultiChoiceItems(calendarNames, mSelectedCalendars, (dialog, which, isChecked) -> {
                        // Each toggle updates both the array backing the checkboxes and the
                        // CalendarList, which is what the OK handler reads.
                        mSelectedCalendars[which] = isChecked;
                        mCalendars.setSelected(which, isChecked);
                    })
                    .setPositiveButton(getString(R.string.btnOk), (dialog, id) -> {
                        int calendarId = 0;
                        String key;
                        for (int i = 0; i < mCalendars.size(); i++) {
                            AppLog.d(getActivity(), StringUtils.newBuilder("Saving calendar preference ")
                                    .append(CalendarKeys.keyFor(calendarId)).append(" -> ")
                                    .append(mCalendars.getId(i)).append(": ").append(mCalendars.isSelected(i))
                                    .toString());
                            try {
                                calendarId = Integer.parseInt(mCalendars.getId(i));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                calendarId = 0;
                            }
                            // The key comes from this calendar's parsed id, the same way it is
                            // built when loading, so saving and loading address the same
                            // preference.
                            key = CalendarKeys.keyFor(calendarId);
                            AppPreferences.getInstance().setBoolean(getActivity(), key, mCalendars.isSelected(i));
                        }
                    }).setNegativeButton(getString(R.string.btnCancel), new NoOpClickListener());
            return mDialog.create();
        } else {
            // No cursor from the provider shows no dialog.
            setShowsDialog(false);
            // With showsDialog turned off, the fragment does not display a dialog for this null
            // result.
            return null;
        }
    }
}
