/*
 * Dialog click listener that sets the do_not_show_again preference to true and then opens the
 * store page link with a VIEW intent.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DontShowAgainListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences.getInstance().putBoolean(this.activity, "do_not_show_again", true);
        // The flag is saved before the intent starts, so it stays set even if launching fails.
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StorePage.getLinkUrl(this.activity))));
    }
}
