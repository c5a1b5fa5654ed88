/*
 * Loads the theme's preview picture once the preview ImageView has a measured size. Loading is
 * deferred to the first layout pass so Glide can be told the exact target size.
 */
package com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.preview.ui;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalrotra.d3senseclockweather.R;

/** Once the preview area is laid out, loads the theme's picture (themeUrl) into it, at its size. */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PreviewThemeActivity activity;

    GlobalLayoutListener(PreviewThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        ImageView view = PreviewThemeActivity.getBinding(activity).previewView;
        // Removes itself first, so later layout passes don't trigger a second load.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String url = PreviewThemeActivity.getThemeUrl(activity);
        // Skips the load when there is no URL, when the activity is finishing, or when the view
        // still has zero width, since Glide would get a zero override size.
        if (url != null && !activity.isFinishing() && view.getWidth() > 0) {
            Glide.with(activity).load(url).override(view.getWidth(), view.getHeight())
                    .placeholder(R.drawable.abp_01_prev).into(view);
        }
    }
}
