/*
 * Lists the weather background themes in a grid, marks the current one and applies the one the
 * user taps. Themes and the selected id are read once in onCreate and shared with the inner
 * adapter, which draws each cell from them. A tap goes through onThemeClick: a premium theme for a
 * non-premium user first opens the preview screen, and select runs only when that screen returns
 * OK with data. select is the single place that applies a theme, logs it and closes the screen.
 */
package com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;

import java.util.List;

import app.core.BaseActivity;
import app.core.DeviceUtils;
import app.core.EventTracker;
import app.core.ViewClickHandler;
import app.core.WeatherBackgroundTheme;
import app.core.WeatherBackgrounds;

/** The background picker (result 16); a free user's premium pack applies only after PreviewThemeActivity returns OK. */
public class WeatherBgSelectionActivity extends BaseActivity {

    private List<WeatherBackgroundTheme> themes;
    private int selectedId;
    /**
     * Registered as a field initialiser because AndroidX only accepts registerForActivityResult
     * before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> previewLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled preview, or one with no result intent, leaves the current theme
                // unchanged; a missing themeId extra is read as 0.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    select(data.getIntExtra("themeId", 0), data.getStringExtra("themePackageName"));
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_backgrounds);
        setSupportActionBar(getToolbar());
        setActionBarTitle(getString(R.string.weather_background_skin));
        setHomeButtonEnabled(true);
        getToolbar().setNavigationOnClickListener(new ViewClickHandler(this, 3));
        // The result is set to OK up front, so the caller gets OK even when the user leaves with
        // back or the toolbar button.
        setResult(RESULT_OK, getIntent());
        EventTracker.getInstance(this).logScreen(this, "pv_set_wx_background");

        themes = WeatherBackgrounds.getThemes(this);
        selectedId = WeatherBackgrounds.getCurrent(this).themeId;
        GridView grid = findViewById(R.id.bgGrid);
        grid.setAdapter(new BackgroundsAdapter());
        // The grid position is also the index into themes, because the adapter serves the same
        // list in the same order.
        grid.setOnItemClickListener((parent, view, position, id) -> onThemeClick(themes.get(position)));
        // Scrolls to the theme id passed by the caller; with no extra, -1 matches no theme unless
        // one has that id. There is no break, so if ids repeat, the last match wins.
        int theme = getIntent().getIntExtra("theme", -1);
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).themeId == theme) {
                grid.setSelection(i);
            }
        }
    }

    private void onThemeClick(WeatherBackgroundTheme theme) {
        // Free users reach a premium theme only through the preview screen's result; premium users
        // and free themes go straight to select.
        if (theme.isPremium && !DeviceUtils.isPremium()) {
            Intent intent = new Intent(this, PreviewThemeActivity.class);
            intent.putExtra("themeUrl", theme.previewImage);
            intent.putExtra("themePackageName", theme.packageName);
            intent.putExtra("themeTitle", theme.title);
            intent.putExtra("themeId", theme.themeId);
            previewLauncher.launch(intent);
            return;
        }
        select(theme.themeId, theme.packageName);
    }

    private void select(int themeId, String packageName) {
        WeatherBackgrounds.apply(this, themeId, packageName);
        // The event label is the id with a prefix, so theme 7 is logged as "wbg7".
        EventTracker.getInstance(this).logEvent(this, "ca_app_engagement", "select_wx_background", "wbg" + themeId);
        finish();
    }

    private final class BackgroundsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return themes.get(position).themeId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid offers one, and inflates a new one without
            // attaching it to the parent otherwise.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_bg_rowlayout, parent, false);
            WeatherBackgroundTheme theme = themes.get(position);
            ImageView preview = row.findViewById(R.id.bgPreview);
            if ("gradient".equals(theme.backgroundType)) {
                // A middle colour of 0 counts as "no middle stop", giving a two-colour gradient;
                // since 0 is fully transparent, a transparent middle stop can't be expressed.
                preview.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        theme.gradientMiddle != 0 ? new int[]{theme.gradientStart, theme.gradientMiddle, theme.gradientEnd}
                                : new int[]{theme.gradientStart, theme.gradientEnd}));
            } else if ("color".equals(theme.backgroundType)) {
                // Solid-colour themes reuse gradientStart as their only colour.
                preview.setImageDrawable(new ColorDrawable(theme.gradientStart));
            } else if ("pack".equals(theme.backgroundType)) {
                // Pack themes and unknown types show fixed drawables rather than a per-theme
                // preview.
                preview.setImageResource(R.drawable.abp_01_prev);
            } else {
                preview.setImageResource(R.drawable.wi_32_01);
            }
            ((TextView) row.findViewById(R.id.bgTitle)).setText(theme.title);
            row.findViewById(R.id.imgPremium).setVisibility(theme.isPremium ? View.VISIBLE : View.GONE);
            // The check mark compares against selectedId as read in onCreate; select does not
            // update it, because the screen finishes straight after.
            row.findViewById(R.id.imgSelected).setVisibility(theme.themeId == selectedId ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
