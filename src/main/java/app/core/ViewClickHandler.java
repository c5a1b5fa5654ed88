/*
 * Shared click listener that runs an action chosen by a kind code on the held target, casting the
 * target to the type that kind expects. Many kinds finish an activity. Others pass the click to a
 * static handler on the target's class, open the user agreement link or start the watch-ad flow.
 * Kind and target must match, since a mismatch throws ClassCastException on click.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zalrotra.d3senseclockweather.About;
import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;
import com.zalrotra.d3senseclockweather.skinning.weatherlayout.WeatherLayoutSelectionActivity;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;
import com.zalrotra.weatherinterface.tryfeaturetimer.TryFeatureTimerActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 2, 3, 4, 5, 9, 10 and 11 only finish their activity; 1, 6 and 7 go to the target
        // class's handleClick; any value above 11 or below 0 takes the default.
        switch (this.kind) {
            case 0:
                // Sets RESULT_CANCELED first, then finishes this activity and all activities below
                // it in the task with the same affinity.
                Fragment exitFragment = (ExitFragment) this.target;
                exitFragment.requireActivity().setResult(Activity.RESULT_CANCELED);
                ActivityCompat.finishAffinity(exitFragment.requireActivity());
                return;
            case 1:
                ToggleController.handleClick((ToggleController) this.target, view);
                return;
            case 2:
                ((About) this.target).finish();
                return;
            case 3:
                ((WeatherBgSelectionActivity) this.target).finish();
                return;
            case 4:
                ((PreviewThemeActivity) this.target).finish();
                return;
            case 5:
                ((WeatherLayoutSelectionActivity) this.target).finish();
                return;
            case 6:
                InitialSetupFragment.handleClick((InitialSetupFragment) this.target);
                return;
            case 7:
                MinuteForecastActivity.handleClick((MinuteForecastActivity) this.target);
                return;
            case 8:
                PremiumSubscriptionActivity subscriptionActivity = (PremiumSubscriptionActivity) this.target;
                // The link comes from a string resource; startActivity throws
                // ActivityNotFoundException when no app can view it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(subscriptionActivity.getString(R.string.user_agreement_link)));
                subscriptionActivity.startActivity(intent);
                return;
            case 9:
                ((PremiumSubscriptionTableActivity) this.target).finish();
                return;
            case 10:
                ((RadarActivity) this.target).finish();
                return;
            case 11:
                ((TryFeatureTimerActivity) this.target).finish();
                return;
            default:
                // The default branch expects a TryPremiumActivity target, so an unknown kind
                // paired with any other target fails the cast.
                TryPremiumActivity.Companion.onWatchAdClicked((TryPremiumActivity) this.target);
                return;
        }
    }
}
