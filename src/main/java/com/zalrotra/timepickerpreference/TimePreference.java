/*
 * Dialog preference for a time of day stored as "hour:minute" text without zero padding. getTime
 * reads the stored text and falls back to the XML default, then to "0:0". The fragment splits that
 * text to set up a TimePicker and writes the picker's hour and minute back only on OK. The change
 * listener can refuse the new value.
 */
package com.zalrotra.timepickerpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

/** Time preference stored as "H:m" text (e.g. "7:0"); the dialog is a time picker. */
public class TimePreference extends DialogPreference {

    /** Set by onGetDefaultValue from the super constructor, so it has no initialiser that would run after it. */
    private String defaultValue;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        defaultValue = a.getString(index);
        return defaultValue;
    }

    String getTime() {
        // With no stored value and no XML default, midnight "0:0" is used.
        return getPersistedString(defaultValue != null ? defaultValue : "0:0");
    }

    void setTime(String time) {
        // A vetoing change listener keeps the old value.
        if (callChangeListener(time)) {
            persistString(time);
        }
    }

    public static class DialogPreferenceCompatDialogFragment extends PreferenceDialogFragmentCompat {

        private TimePicker picker;

        public static DialogPreferenceCompatDialogFragment newInstance(String key) {
            DialogPreferenceCompatDialogFragment fragment = new DialogPreferenceCompatDialogFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected View onCreateDialogView(Context context) {
            picker = new TimePicker(context);
            // "7:0" splits into ["7", "0"], so hour 7 and minute 0; text without a colon gives one
            // part, and the minute becomes 0.
            String[] parts = ((TimePreference) getPreference()).getTime().split(":");
            try {
                picker.setHour(Integer.parseInt(parts[0]));
                picker.setMinute(parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return picker;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            if (positiveResult) {
                ((TimePreference) getPreference()).setTime(picker.getHour() + ":" + picker.getMinute());
            }
        }
    }
}
