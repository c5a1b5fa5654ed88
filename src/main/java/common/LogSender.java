/*
 * Reads the whole log file as UTF-8 text and opens a share chooser with a plain-text message,
 * addressed and titled from the app's resources.
 */
package common;

import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Sends the log to the developer by e-mail, its text in the message body. */
public final class LogSender {

    private LogSender() {
    }

    public static void send(Context context, File logFile) {
        String text = "";
        try {
            // If the read fails, the body stays empty, but the chooser still opens.
            text = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.dev_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " log");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the mail app. The context must be able to start
        // activities.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_log)));
    }
}
