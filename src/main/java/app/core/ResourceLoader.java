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

    public static String[] loadStringArray(Resources resources, String name, String packageName) {
        int id = resources.getIdentifier(name, "array", packageName);
        return id == 0 ? null : resources.getStringArray(id);
    }
}
