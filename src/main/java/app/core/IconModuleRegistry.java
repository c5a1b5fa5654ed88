/*
 * Checks by exact name whether a split of this app is installed, reading the split names from the
 * app's own ApplicationInfo.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Whether a theme's feature module (an installed split of this app) is present. */
public class IconModuleRegistry {
    private final Context context;

    public IconModuleRegistry(Context context) {
        // Keeps the application context, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public boolean isModuleInstalled(String moduleName) {
        ApplicationInfo info = context.getApplicationInfo();
        // With no splits installed the names array is null, so the answer is false.
        if (moduleName == null || moduleName.isEmpty() || info.splitNames == null) {
            return false;
        }
        for (String split : info.splitNames) {
            if (moduleName.equals(split)) {
                return true;
            }
        }
        return false;
    }
}
