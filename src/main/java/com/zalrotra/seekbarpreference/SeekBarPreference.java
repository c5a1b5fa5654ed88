/*
 * Dialog preference for an int chosen on a SeekBar. The bar always starts at 0, so the dialog
 * shifts by minValue both ways: progress = value − minValue when shown, and value = progress +
 * minValue when saved. The range and its end labels come from the XML attributes. The current
 * value is shown live as the number plus unitLabel, and it is written only on OK after the change
 * listener agrees.
 */
package com.zalrotra.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.zalrotra.d3senseclockweather.R;

/** Slider preference for an int between minValue and maxValue, stored on OK. */
public class SeekBarPreference extends DialogPreference {

    /**
     * Appended after a space to the live value label, e.g. "10 min".
     */
    public String unitLabel = "";
    private final int minValue;
    private final int maxValue;
    private final String minValueDesc;
    private final String maxValueDesc;
    private int defaultValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekbarPreference);
        // Without XML attributes, the range is 1 to 30.
        minValue = a.getInt(R.styleable.SeekbarPreference_minValue, 1);
        maxValue = a.getInt(R.styleable.SeekbarPreference_maxValue, 30);
        minValueDesc = a.getString(R.styleable.SeekbarPreference_minValueDesc);
        maxValueDesc = a.getString(R.styleable.SeekbarPreference_maxValueDesc);
        a.recycle();
        setDialogLayoutResource(R.layout.dialog_slider);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        defaultValue = a.getInt(index, minValue);
        return defaultValue;
    }

    public int getValue() {
        // Returns the stored int, or defaultValue when nothing is stored yet.
        return getPersistedInt(defaultValue);
    }

    void setValue(int value) {
        if (callChangeListener(value)) {
            persistInt(value);
            // Lets the UI refresh, e.g. a summary that shows the value.
            notifyChanged();
        }
    }

    public static class DialogPreferenceCompatDialogFragment extends PreferenceDialogFragmentCompat
            implements SeekBar.OnSeekBarChangeListener {

        private SeekBar seekBar;
        private TextView currentValue;

        public static DialogPreferenceCompatDialogFragment newInstance(String key) {
            DialogPreferenceCompatDialogFragment fragment = new DialogPreferenceCompatDialogFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        private SeekBarPreference seekBarPreference() {
            return (SeekBarPreference) getPreference();
        }

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            SeekBarPreference pref = seekBarPreference();
            ((TextView) view.findViewById(R.id.min_value)).setText(pref.minValueDesc);
            ((TextView) view.findViewById(R.id.max_value)).setText(pref.maxValueDesc);
            currentValue = view.findViewById(R.id.current_value);
            seekBar = view.findViewById(R.id.seek_bar);
            // SeekBar runs from 0, so a 1–30 range becomes 0–29.
            seekBar.setMax(pref.maxValue - pref.minValue);
            // Attached before setProgress, and currentValue is already assigned, so the callback
            // can update the label.
            seekBar.setOnSeekBarChangeListener(this);
            // A stored 10 with minValue 1 gives progress 9.
            seekBar.setProgress(pref.getValue() - pref.minValue);
            // Called by hand because setProgress does not notify when progress is unchanged, e.g.
            // when it stays 0; without this the label would start empty.
            onProgressChanged(seekBar, seekBar.getProgress(), false);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            if (positiveResult) {
                // Adds minValue back, so progress 9 with minValue 1 saves 10.
                seekBarPreference().setValue(seekBar.getProgress() + seekBarPreference().minValue);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Progress 9, minValue 1 and unit "min" show "10 min".
            currentValue.setText((progress + seekBarPreference().minValue) + " " + seekBarPreference().unitLabel);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    }
}
