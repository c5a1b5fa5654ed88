/*
 * Routes a dialog click by type: type 0 hands the clicked index to OptionsDialog.onOptionSelected
 * for the target, and every other type treats the target as a WeatherIconsThemeSelectionActivity
 * and opens the store page for its package.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalrotra.d3senseclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogChoiceListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            case 0: {
                OptionsDialog.onOptionSelected((OptionsDialog) target, i);
                return;
            }
            default: {
                // This cast throws ClassCastException if a non-zero type is paired with any other
                // target; the clicked index is ignored on this path.
                Context context = (WeatherIconsThemeSelectionActivity) target;
                int themeIndex = WeatherIconsThemeSelectionActivity.themeIndex;
                context.getClass();
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                return;
            }
        }
    }
}
