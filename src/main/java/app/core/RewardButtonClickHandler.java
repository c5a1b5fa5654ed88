package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;

/** The preview's trial button (kind 5): the rewarded ad of PreviewThemeActivity. */
public final class RewardButtonClickHandler implements View.OnClickListener {
    private final PreviewThemeActivity activity;
    private final int kind;

    public RewardButtonClickHandler(PreviewThemeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        PreviewThemeActivity.onRewardButtonClick(activity, view);
    }
}
