/*
 * Builds the exit dialog from a message and two buttons. When AdsManager holds a loaded exit ad,
 * the ad's view becomes the dialog body; otherwise only the message shows.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalrotra.d3senseclockweather.R;

/** Asks before leaving the app, over the exit ad when one has loaded; "exit" finishes the screen. */
public class AppExitDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.msg_exit_app)
                .setPositiveButton(R.string.btn_exit, (dialog, which) -> requireActivity().finish())
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());
        ExitAd exitAd = AdsManager.getInstance(requireContext()).getExitAd();
        if (exitAd != null && exitAd.isLoaded()) {
            View adView = exitAd.getAdView();
            // A view can have only one parent, so the ad view is taken out of any earlier
            // container, such as a dialog shown before, before setView attaches it again.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            builder.setView(adView);
        }
        return builder.create();
    }
}
