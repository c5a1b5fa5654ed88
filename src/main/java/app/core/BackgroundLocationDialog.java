/*
 * Builds a small vertical dialog in code, with a text and an OK button, that asks the activity for
 * background location when OK is pressed and then closes. The request goes through
 * Activity.requestPermissions, so the answer comes back to that activity's
 * onRequestPermissionsResult with request code 3.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

/** Explains and asks for "allow all the time" location, for the widgets' location updates. */
public class BackgroundLocationDialog extends Dialog {
    public BackgroundLocationDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: at a density of 2.0 the padding on every side is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(R.string.menu_mylocation);
        Button ok = new Button(activity);
        ok.setText(R.string.btnOk);
        ok.setOnClickListener(v -> {
            // Background location is a separate runtime permission only from Android 10 (Q), so on
            // older releases OK just closes the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 3);
            }
            dismiss();
        });
        layout.addView(text);
        layout.addView(ok);
        setContentView(layout);
    }
}
