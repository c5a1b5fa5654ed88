package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Resources by name, from this app or another installed package (icon and skin packs). */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    /** The drawable called name in packageName, or null when the package or drawable is missing. */
    public static Drawable loadDrawable(Context context, String name, String packageName) {
        try {
            Resources res = packageName == null || packageName.equals(context.getPackageName())
                    ? context.getResources()
                    : context.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(name, "drawable", packageName == null ? context.getPackageName() : packageName);
            return id == 0 ? null : res.getDrawable(id, null);
        } catch (Exception e) {
            return null;
        }
    }
}
