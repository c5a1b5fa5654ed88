/*
 * Receives the yes-or-no result of a permission request made through the Activity Result API; the
 * source given when it is built is kept with it.
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;

/** The calendar permission answer: once asked, the widgets read the calendar when allowed. */
public final class CalendarPermissionCallback implements ActivityResultCallback<Boolean> {
    private final int source;

    public CalendarPermissionCallback(int source) {
        this.source = source;
    }

    @Override
    public void onActivityResult(Boolean granted) {
    }
}
