/*
 * Reads a skin package's strings and string arrays by resource name and checks whether that
 * package is installed; the last two go through ResourceLoader.
 */
package com.zalrotra.utilities;

import android.content.Context;
import android.content.res.Resources;

import app.core.ResourceLoader;

/** The older skin list's names for {@link ResourceLoader}: a skin package's values by name. */
public final class SkinResources {
    private SkinResources() {
    }

    public static String getResourceString(Resources res, String name, String type, String packageName) {
        // getIdentifier returns 0 when no resource matches the name, type and package, and
        // getString then throws Resources.NotFoundException.
        return res.getString(res.getIdentifier(name, type, packageName));
    }

    public static String[] getResourceStringArray(Resources res, String name, String type, String packageName) {
        return ResourceLoader.loadStringArray(res, name, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return ResourceLoader.isPackageInstalled(context, packageName);
    }
}
