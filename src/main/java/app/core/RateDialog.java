package app.core;

import android.app.Activity;
import android.app.AlertDialog;

/** Asks the user to rate the app: rating (the title's button) opens the store page and, like "no thanks", stops the prompt for good; "later" only closes it. */
public final class RateDialog {
    private RateDialog() {
    }

    public static void show(Activity activity, String title, String prompt, String later, String noThanks) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(prompt)
                .setPositiveButton(title, new DontShowAgainListener(activity))
                .setNeutralButton(later, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(noThanks, (dialog, which) ->
                        AppPreferences.getInstance().putBoolean(activity, "do_not_show_again", true))
                .show();
    }
}
