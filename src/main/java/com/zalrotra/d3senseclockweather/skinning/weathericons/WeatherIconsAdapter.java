/*
 * Binds a list of weather icon themes to grid cells, each showing four sample icons, a title, and
 * premium and selected badges. Themes with an iconSet below 20 draw their samples from drawables
 * bundled in the app. Higher sets load named drawables from the theme's own package when it is
 * installed, or else show a preview image fetched by URL with Glide. Tapping a cell goes through
 * notifyThemeSelected to the owning selection activity. That tap handler is attached only if
 * setListener was called before the cell was bound.
 */
package com.zalrotra.d3senseclockweather.skinning.weathericons;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.utilities.GraphicsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.SelectionCallback;
import app.core.ResourceLoader;
import app.core.WeatherIconTheme;
import app.core.AppLog;
import app.core.DeviceUtils;
import app.core.StringUtils;

public final class WeatherIconsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected, and that null is passed straight into the drawable and Glide
     * calls.
     */
    private final WeakReference<Activity> activityRef;
    private final List<WeatherIconTheme> items;
    private SelectionListener listener;
    /**
     * Compared against each theme's themeId parsed as an int to decide which cell shows the
     * selected mark.
     */
    private final int selectedId;

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up in
     * getItemCount and binding.
     */
    WeatherIconsAdapter(WeakReference activityRef, ArrayList items, int selectedId) {
        this.activityRef = activityRef;
        this.items = items;
        this.selectedId = selectedId;
    }

    /**
     * Needs listener to be a SelectionCallback whose owner is a
     * WeatherIconsThemeSelectionActivity; any other listener type or owner throws
     * ClassCastException at tap time.
     */
    public static void notifyThemeSelected(WeatherIconsAdapter adapter, WeatherIconTheme theme) {
        WeatherIconsThemeSelectionActivity.selectTheme((WeatherIconsThemeSelectionActivity) ((SelectionCallback) adapter.listener).owner, theme);
    }

    /**
     * Builds a resource name of "wi_", the formatted icon number, "_" and the theme id, and
     * resolves it inside theme.packageName; icon 32 of theme "21" becomes "wi_" + formatNumber(32)
     * + "_21".
     */
    private static Drawable loadIconDrawable(Context context, int iconNumber, WeatherIconTheme theme) {
        return ResourceLoader.loadDrawable(context, StringUtils.newBuilder("wi_").append(AppLog.formatNumber(iconNumber)).append("_").append(theme.themeId).toString(), theme.packageName);
    }

    final void setListener(SelectionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Installed themes get view type 0 and others type 1, though onCreateViewHolder inflates
        // the same layout for both.
        if (items.get(position).isInstalled) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips foreign holder types and positions past the end of the list, so a stale bind after
        // the list shrinks does nothing.
        if (holder != null && holder instanceof WeatherIconViewHolder && position < items.size()) {
            WeatherIconTheme theme = items.get(position);
            if (theme != null) {
                try {
                    WeatherIconViewHolder iconHolder = (WeatherIconViewHolder) holder;
                    // Holders are recycled, so both badges are hidden first and only turned back
                    // on when this theme needs them.
                    iconHolder.premiumIcon.setVisibility(View.GONE);
                    iconHolder.selectedIcon.setVisibility(View.GONE);

                    int iconSet = theme.iconSet;
                    iconHolder.cardLayout.setBackgroundColor(theme.backgroundColor);
                    iconHolder.footerLayout.getBackground().setTint(Color.WHITE);

                    // Each of the four slots reads from its own run of consecutive drawable ids,
                    // indexed by iconSet - 1. For set 3 the id is base + 2. The set must be at
                    // least 1 to stay inside the run.
                    if (iconSet < 20) {
                        iconHolder.iconView1.setImageDrawable(GraphicsUtils.getDrawable(R.drawable.wi_32_01 + (iconSet - 1), activityRef.get()));
                        iconHolder.iconView2.setImageDrawable(GraphicsUtils.getDrawable(R.drawable.wi_30_01 + (iconSet - 1), activityRef.get()));
                        iconHolder.iconView3.setImageDrawable(GraphicsUtils.getDrawable(R.drawable.wi_12_01 + (iconSet - 1), activityRef.get()));
                        iconHolder.iconView4.setImageDrawable(GraphicsUtils.getDrawable(R.drawable.wi_14_01 + (iconSet - 1), activityRef.get()));
                        iconHolder.thumbnail.setVisibility(View.GONE);
                        iconHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        // Sets from 20 upward live in a separate icon package, so the package's
                        // drawables can only be used when it is installed.
                        if (theme.isInstalled) {
                            // The four samples use icon numbers 32, 30, 12 and 14, matching the
                            // four bundled runs used for the low sets.
                            iconHolder.iconView1.setImageDrawable(loadIconDrawable(activityRef.get(), 32, theme));
                            iconHolder.iconView2.setImageDrawable(loadIconDrawable(activityRef.get(), 30, theme));
                            iconHolder.iconView3.setImageDrawable(loadIconDrawable(activityRef.get(), 12, theme));
                            iconHolder.iconView4.setImageDrawable(loadIconDrawable(activityRef.get(), 14, theme));

                            if (theme.isPremium) {
                                iconHolder.premiumIcon.setVisibility(View.VISIBLE);
                            }
                            iconHolder.thumbnail.setVisibility(View.GONE);
                            iconHolder.selectedIcon.setVisibility(View.GONE);
                            iconHolder.progressBar.setVisibility(View.GONE);
                        } else {
                            // Without the package there are no icons to load, so the four slots
                            // are hidden and the preview thumbnail takes their place.
                            iconHolder.iconView1.setVisibility(View.GONE);
                            iconHolder.iconView2.setVisibility(View.GONE);
                            iconHolder.iconView3.setVisibility(View.GONE);
                            iconHolder.iconView4.setVisibility(View.GONE);
                            iconHolder.thumbnail.setVisibility(View.VISIBLE);
                            iconHolder.selectedIcon.setVisibility(View.GONE);
                            iconHolder.progressBar.setVisibility(View.VISIBLE);

                            iconHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            if (theme.previewUrl != null) {
                                // Loads the remote preview, showing the bundled preview drawable
                                // as a thumbnail request while the full image arrives.
                                Glide
                                        .with(activityRef.get())
                                        .load(theme.previewUrl)
                                        .thumbnail(Glide
                                                .with(activityRef.get())
                                                .load(R.drawable.abp_01_prev))
                                        .into(iconHolder.thumbnail);
                                iconHolder.progressBar.setVisibility(View.GONE);
                            }
                        }

                        // Applies to both installed and uninstalled high sets, so an uninstalled
                        // premium theme also shows the premium badge.
                        if (theme.isPremium) {
                            iconHolder.premiumIcon.setVisibility(View.VISIBLE);
                            DeviceUtils.isPremium();
                        }
                    }

                    iconHolder.selectedIcon.setVisibility(View.GONE);
                    try {
                        // A themeId that is not an integer throws NumberFormatException, which is
                        // caught here, so that cell simply shows no selected mark.
                        if (Integer.parseInt((theme).themeId) == selectedId) {
                            iconHolder.selectedIcon.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Binding before setListener leaves this cell without a tap handler until it
                    // is bound again.
                    if (listener != null) {
                        iconHolder.clickOverlay.setOnClickListener(v -> notifyThemeSelected(this, theme));
                    }
                    iconHolder.footerText.setText(theme.title);

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder cellHolder;
        // Inflates with the activity held by the weak reference, so the adapter needs that
        // activity to still exist when cells are created.
        final LayoutInflater layoutInflater = LayoutInflater.from(activityRef.get());

        if (viewType != 1) {
            View row;
            row = layoutInflater.inflate(R.layout.weather_icons_rowlayout, parent, false);
            cellHolder = new WeatherIconViewHolder(row);
        } else {
            View row;
            row = layoutInflater.inflate(R.layout.weather_icons_rowlayout, parent, false);
            cellHolder = new WeatherIconViewHolder(row);
        }
        return cellHolder;
    }

    /**
     * Has no methods; setListener stores a SelectionCallback in a field of this type, and
     * notifyThemeSelected casts it back.
     */
    public interface SelectionListener {}

    /**
     * View holder class
     */
    private static final class WeatherIconViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout cardLayout;
        LinearLayout footerLayout;
        RelativeLayout clickOverlay;
        ImageView iconView1;
        ImageView iconView2;
        ImageView iconView3;
        ImageView iconView4;
        ImageView selectedIcon;
        ImageView premiumIcon;
        ImageView thumbnail;
        public ProgressBar progressBar;
        public TextView footerText;

        /**
         * Looks up every child view once here, so binding does no view searches; a layout lacking
         * one of these ids leaves that field null.
         */
        WeatherIconViewHolder(View row) {
            super(row);
            // Makes the whole row clickable, while the tap handler itself is placed on
            // clickOverlay during binding.
            row.setClickable(true);

            cardLayout = row.findViewById(R.id.cardLayout);
            footerLayout = row.findViewById(R.id.footerLayout);
            clickOverlay = row.findViewById(R.id.clickOverlay);
            iconView1 = row.findViewById(R.id.imgIcon1);
            iconView2 = row.findViewById(R.id.imgIcon2);
            iconView3 = row.findViewById(R.id.imgIcon3);
            iconView4 = row.findViewById(R.id.imgIcon4);
            selectedIcon = row.findViewById(R.id.imgSelected);
            premiumIcon = row.findViewById(R.id.imgPremium);
            thumbnail = row.findViewById(R.id.thumbnail);
            progressBar = row.findViewById(R.id.progressBar);
            footerText = row.findViewById(R.id.footerText);
        }
    }
}
