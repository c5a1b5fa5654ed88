package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Resources by name, from this app or another installed package (icon and skin packs). */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The drawable called name in packageName (this app when null or empty), or null when the
     * package or drawable is missing.
     */
    public static Drawable loadDrawable(Context context, String name, String packageName) {
        try {
            String pkg = packageName == null || packageName.isEmpty() ? context.getPackageName() : packageName;
            Resources res = pkg.equals(context.getPackageName())
                    ? context.getResources()
                    : context.getPackageManager().getResourcesForApplication(pkg);
            int id = res.getIdentifier(name, "drawable", pkg);
            return id == 0 ? null : res.getDrawable(id, null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The string array called name in the package whose resources these are, or null. */
    public static String[] loadStringArray(Resources resources, String name, String packageName) {
        int id = resources.getIdentifier(name, "array", packageName);
        return id == 0 ? null : resources.getStringArray(id);
    }
}
