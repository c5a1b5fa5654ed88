/*
 * Checks that the logActivity setting controls writes to the debug log file, through both
 * AppLog.log and AppLogger.info.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    @Test
    public void logWritesToTheLogFileOnlyWhileLoggingIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logFile = common.DebugLog.getLogFile(context);

        // With logging off, neither call may create the file; the test relies on the file not
        // existing beforehand.
        AppPreferences.getInstance().setBoolean(context, "logActivity", false);
        AppLog.log(context, "[test] off");
        AppLogger.info("[test] off too");
        assertFalse(logFile.exists());

        // Turning the setting on takes effect on the next call with no restart, and the file then
        // contains the message.
        AppPreferences.getInstance().setBoolean(context, "logActivity", true);
        AppLogger.info("[test] on");
        assertTrue(new String(Files.readAllBytes(logFile.toPath())).contains("[test] on"));
    }
}
