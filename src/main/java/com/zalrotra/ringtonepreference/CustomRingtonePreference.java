/*
 * Dialog preference that stores the chosen notification sound as a URI string, with "" meaning the
 * beep. Its dialog fragment builds two parallel lists, names and uris, which share indices. Index
 * 0 is always the beep entry, and the system notification sounds follow. The dialog marks the
 * stored URI and saves the choice only on OK, and only if the change listener accepts it.
 */
package com.zalrotra.ringtonepreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import java.util.ArrayList;
import java.util.List;

/** Chime sound preference: the chosen sound's URI as text, "" for the beep. */
public class CustomRingtonePreference extends DialogPreference {

    private String defaultValue = "";

    public CustomRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        String value = a.getString(index);
        // A missing XML default becomes "", so the returned default is never null.
        defaultValue = value == null ? "" : value;
        return defaultValue;
    }

    public static class DialogPreferenceCompatDialogFragment extends PreferenceDialogFragmentCompat {

        private final List<String> names = new ArrayList<>();
        private final List<String> uris = new ArrayList<>();
        /**
         * Index into names and uris of the entry currently marked in the dialog.
         */
        private int chosen;

        /**
         * The key goes under ARG_KEY, which getPreference uses to find the preference this dialog
         * edits.
         */
        public static DialogPreferenceCompatDialogFragment newInstance(String key) {
            DialogPreferenceCompatDialogFragment fragment = new DialogPreferenceCompatDialogFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            CustomRingtonePreference pref = (CustomRingtonePreference) getPreference();
            // Added before the query, so the beep sits at index 0 with URI "".
            names.add("Beep");
            uris.add("");
            try {
                RingtoneManager manager = new RingtoneManager(getContext());
                manager.setType(RingtoneManager.TYPE_NOTIFICATION);
                Cursor cursor = manager.getCursor();
                while (cursor != null && cursor.moveToNext()) {
                    names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    // Each sound's URI is taken at the cursor's current row, so uris stays in step
                    // with names.
                    uris.add(manager.getRingtoneUri(cursor.getPosition()).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stored URI not in the list gives indexOf -1, which max turns into 0, so the beep
            // is marked.
            chosen = Math.max(0, uris.indexOf(pref.getPersistedString(pref.defaultValue)));
            builder.setSingleChoiceItems(names.toArray(new CharSequence[0]), chosen,
                    (dialog, which) -> chosen = which);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            CustomRingtonePreference pref = (CustomRingtonePreference) getPreference();
            // The change listener can veto; then nothing is persisted.
            if (positiveResult && pref.callChangeListener(uris.get(chosen))) {
                pref.persistString(uris.get(chosen));
            }
        }
    }
}
