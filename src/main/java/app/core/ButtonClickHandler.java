/*
 * A click listener whose kind picks the action, and only kind 4 does anything. The order is fixed:
 * store the selection, start the premium screen, then finish. openPremium picks between two
 * premium screens with a remote-config flag: 0 opens PremiumSubscriptionActivity, and any other
 * value opens the table version.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

/** Kind 4: the preview's premium button opens the premium screen; the backgrounds reopen after a purchase (fp_wb_selection 105). */
public final class ButtonClickHandler implements View.OnClickListener {
    private final Object target;
    private final int kind;

    public ButtonClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 4) {
            // For kind 4, target must be an Activity, or the cast throws ClassCastException.
            Activity activity = (Activity) target;
            AppPreferences.getInstance().putInt(activity, 105, "fp_wb_selection");
            openPremium(activity, "animated_background");
            // The premium screen has already been started, and finishing takes this screen off the
            // back stack, so leaving premium does not return here.
            activity.finish();
        }
    }

    public static void openPremium(Activity activity, String source) {
        Intent intent = new Intent(activity, RemoteConfigManager.getInstance().getPremiumSubscriptionActivityFlag() == 0
                ? PremiumSubscriptionActivity.class : PremiumSubscriptionTableActivity.class);
        // Tells the premium screen which feature led there.
        intent.putExtra("source_action", source);
        activity.startActivity(intent);
    }
}
