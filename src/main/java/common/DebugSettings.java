/*
 * Holds one process-wide logging flag, off until some code sets it.
 */
package common;

/** Whether logging is on, as the advanced settings screen shows it (setting "logActivity"). */
public final class DebugSettings {

    public static boolean loggingEnabled = false;

    private DebugSettings() {
    }
}
