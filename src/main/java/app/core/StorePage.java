package app.core;

import android.content.Context;

/** The app's own store page, where the rating prompt sends the user. */
public final class StorePage {
    private StorePage() {
    }

    public static String getLinkUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
