package app.core;

import android.content.DialogInterface;

/** A dialog button that only closes its dialog. */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    private final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
