/*
 * Opens an activity from a context that is not an activity, passing the location index as
 * "location_index"; the new-task flag is needed for that.
 */
package common;

import android.content.Context;
import android.content.Intent;

/** Starts a screen from outside an activity (a receiver or service). */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launchActivity(Context context, Class<?> cls, int locationIndex) {
        context.startActivity(new Intent(context, cls).putExtra("location_index", locationIndex)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
