package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

/**
 * Kind 4: the premium button of PreviewThemeActivity opens the premium screen; after a purchase the
 * forecast screen reopens the backgrounds (fp_wb_selection 105).
 */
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
            Activity activity = (Activity) target;
            AppPreferences.getInstance().putInt(activity, 105, "fp_wb_selection");
            openPremium(activity, "animated_background");
            activity.finish();
        }
    }

    /** The premium screen that remote config picks (0: v1, else the table), told where it came from. */
    public static void openPremium(Activity activity, String source) {
        Intent intent = new Intent(activity, RemoteConfigManager.getInstance().getPremiumSubscriptionActivityFlag() == 0
                ? PremiumSubscriptionActivity.class : PremiumSubscriptionTableActivity.class);
        intent.putExtra("source_action", source);
        activity.startActivity(intent);
    }
}
