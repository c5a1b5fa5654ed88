/*
 * Shows "UV " followed by the current uvIndex; text() never returns null, so TextCard never hides
 * this row.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/** Today's UV index. */
public class UvForecastCard extends TextCard {
    public UvForecastCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    CharSequence text() {
        return "UV " + renderData.currentCondition.uvIndex;
    }

    @Override
    int textViewId() {
        return R.id.uv_text;
    }
}
