/*
 * Decides from the system version alone whether the widget shows its update time as text, which
 * happens only below Android 4.2.
 */
package app.core;

import android.content.Context;
import android.os.Build;

/** What the widgets can do on this system. */
public final class WidgetFeatures {
    public static boolean updateTimeAsText(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
