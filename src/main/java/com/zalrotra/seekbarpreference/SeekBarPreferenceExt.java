/*
 * Shows an integer setting as a dialog with a SeekBar, between minValue and maxValue from custom
 * attributes. The bar itself runs from 0 to maxValue - minValue, so values are shifted by minValue
 * on the way in and out. progress holds the live value while the dialog is open and is persisted
 * only when the dialog closes with a positive result. The summary string is formatted with the
 * persisted value. The suffix comes from android:text, and the default comes from
 * android:defaultValue, falling back to 50.
 */
package com.zalrotra.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

public final class SeekBarPreferenceExt extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    private static final String NS = "http://schemas.android.com/apk/res/android";

    private final String maxValueDesc;
    private final int minValue;
    private final int maxValue;
    private final int defaultValue;
    private SeekBar seekBar;
    private TextView currentValueView;
    private int progress;
    private String minValueDesc;
    private String suffix = "";

    public SeekBarPreferenceExt(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Raw android-namespace lookup; it returns null when the attribute is absent, which is why
        // the suffix falls back to an empty string.
        suffix = attributeSet.getAttributeValue(NS, "text");
        if (suffix == null) {
            suffix = "";
        }
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SeekbarPreference);
        minValue = a.getInt(R.styleable.SeekbarPreference_minValue, 0);
        maxValue = a.getInt(R.styleable.SeekbarPreference_maxValue, 100);
        minValueDesc = a.getString(R.styleable.SeekbarPreference_minValueDesc);
        maxValueDesc = a.getString(R.styleable.SeekbarPreference_maxValueDesc);
        a.recycle();
        defaultValue = attributeSet.getAttributeIntValue(NS, "defaultValue", 50);
    }

    @Override
    protected View onCreateDialogView() {
        // Re-read each time the dialog opens, so a value left by a cancelled edit is discarded.
        progress = getPersistedInt(defaultValue);

        LayoutInflater inflater =
                (LayoutInflater) getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_slider, null);

        TextView tvMinValueDesc = dialog.findViewById(R.id.min_value);
        tvMinValueDesc.setText(minValueDesc);

        TextView tvMaxValueDesc = dialog.findViewById(R.id.max_value);
        tvMaxValueDesc.setText(maxValueDesc);

        seekBar = dialog.findViewById(R.id.seek_bar);
        // Example: with min 10 and max 60, the bar max is 50, and a stored 35 puts the bar at 25.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(progress - minValue);
        // The listener is attached after setProgress and before currentValueView is found, so the
        // initial positioning never triggers onProgressChanged while the view is still unset.
        seekBar.setOnSeekBarChangeListener(this);
        currentValueView = dialog
                .findViewById(R.id.current_value);
        currentValueView.setText(Integer.toString(progress) + suffix);

        return dialog;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // On cancel nothing is stored, and the summary is not refreshed.
        if (!positiveResult) {
            return;
        }

        if (shouldPersist()) {
            persistInt(progress);
        }

        // Triggers a redraw, so getSummary picks up the newly stored value.
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // The summary is used as a format string, so it needs a placeholder such as %d for the
        // stored integer.
        String summary = super.getSummary().toString();
        int value = getPersistedInt(defaultValue);

        return String.format(summary, value);
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        // Converts back from the bar's zero-based scale: a bar value of 25 with min 10 gives 35.
        progress = value + minValue;
        currentValueView.setText(Integer.toString(progress) + suffix);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }
}
