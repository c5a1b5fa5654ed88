/*
 * Scroll listener for the skin list whose callbacks and constructor do nothing; attaching it
 * changes nothing about how the list scrolls or loads.
 */
package com.zalrotra.d3senseclockweather.skinning.widgetthemes;

import android.widget.AbsListView;

/** The skin list's scroll listener; previews load as rows bind, so scrolling needs nothing more. */
final class WidgetThemeScrollListener implements AbsListView.OnScrollListener {
    WidgetThemeScrollListener(WidgetThemeSelectionActivity activity) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
