/*
 * Builds a WebView that loads url, puts it in the caller's dialog with the given title and a
 * negative button that dismisses it, then shows the dialog.
 */
package com.zalrotra.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

/** An HTML page (e.g. an asset) in a dialog with a close button. */
public final class HtmlDialog {
    private HtmlDialog() {
    }

    /**
     * The caller supplies the dialog, and its title, view and negative button are set here before
     * show is called.
     */
    public static void show(AlertDialog dialog, Context context, String url, String title, String closeLabel) {
        WebView view = new WebView(context);
        view.loadUrl(url);
        dialog.setTitle(title);
        dialog.setView(view);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, closeLabel, (d, which) -> d.dismiss());
        dialog.show();
    }
}
