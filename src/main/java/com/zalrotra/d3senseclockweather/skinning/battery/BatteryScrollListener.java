/*
 * Both scroll callbacks are empty, so scrolling the battery list triggers no work.
 */
package com.zalrotra.d3senseclockweather.skinning.battery;

import android.widget.AbsListView;

/** The battery list's scroll listener; the rows need nothing done while scrolling. */
public class BatteryScrollListener implements AbsListView.OnScrollListener {
    public BatteryScrollListener(BatterySelectionActivity activity) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
