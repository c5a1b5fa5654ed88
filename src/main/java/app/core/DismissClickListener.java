/*
 * Dismisses the dialog whichever button was pressed, so it can serve as the listener of any dialog
 * button.
 */
package app.core;

import android.content.DialogInterface;

/** Closes the dialog. */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    private final int source;

    public DismissClickListener(int source) {
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
