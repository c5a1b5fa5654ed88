/*
 * Cancel button of the calendar dialog: dismisses it without writing any preference, so the flags
 * stored by OK stay as they were.
 */
package common;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.CalendarSelectionFragment;

/** Cancel of the calendar dialog: closes it and keeps the stored choice. */
public class CalendarCancelListener implements DialogInterface.OnClickListener {

    public CalendarCancelListener(CalendarSelectionFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
