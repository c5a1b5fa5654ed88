/*
 * Reads a system property by reflection on the hidden SystemProperties class, and a non-empty
 * value means yes.
 */
package app.core;

import java.lang.reflect.Method;

/** Tells whether the device runs MIUI (system property ro.miui.ui.version.name). */
public final class MiuiDetector {

    public static boolean isMiui() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String version = (String) get.invoke(null, "ro.miui.ui.version.name");
            return version != null && !version.isEmpty();
        } catch (Exception e) {
            // Any reflection failure, such as the class or method being unavailable, returns
            // false.
            return false;
        }
    }
}
