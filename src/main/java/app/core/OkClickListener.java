/*
 * A dialog button handler that dismisses the dialog whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

/** Closes the dialog. */
public final class OkClickListener implements DialogInterface.OnClickListener {
    private final int source;

    public OkClickListener(int source) {
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
