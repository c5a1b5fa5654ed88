/*
 * Both scroll callbacks are empty, so scrolling the font list triggers no work.
 */
package com.zalrotra.d3senseclockweather.skinning.fonts;

import android.widget.AbsListView;

/** The font list's scroll listener; the rows need nothing done while scrolling. */
public class FontScrollListener implements AbsListView.OnScrollListener {
    public FontScrollListener(FontSelectionActivity activity) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
