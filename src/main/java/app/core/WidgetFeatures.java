package app.core;

import android.content.Context;
import android.os.Build;

/**
 * What the widgets can do on this system.
 */
public final class WidgetFeatures {
    /**
     * TextClock, which ticks by itself, came with API 17; before it the time is written as text on
     * each render, and the minute alarm's redraws keep it current.
     */
    public static boolean updateTimeAsText(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
