/*
 * Shows a loaded native ad in a plain Dialog on the activity it was built for. It does nothing
 * when no ad has loaded or the activity is gone or finishing.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import net.elrilin.ads.share.AdOptions;

/** A native ad shown floating over the screen after some actions, when one has loaded. */
public class FloatingAd extends NativeAdPlacement {
    FloatingAd(AdOptions options) {
        super(options, "FLOATING");
    }

    public void show(String config) {
        Activity activity = options.getActivityReference().get();
        if (!isLoaded() || activity == null || activity.isFinishing()) {
            return;
        }
        // A view can have only one parent, so the ad is detached from any earlier container before
        // it becomes the dialog's content.
        if (getAdView().getParent() instanceof ViewGroup) {
            ((ViewGroup) getAdView().getParent()).removeView(getAdView());
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(getAdView());
        dialog.show();
    }
}
