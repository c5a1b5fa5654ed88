/*
 * Wires the share and rate buttons of the closing card to the host's listener, which receives
 * action code 102 for share and 103 for rate.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/** The app card at the end of the page: share the app, rate it. */
public class AdCard extends BaseWeatherCard {
    public AdCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    public void render() {
        View share = find(R.id.ai_btnShare);
        View rate = find(R.id.ai_btnRate);
        // With no share view or no host there is nothing to wire, and render returns with the
        // buttons left without listeners.
        if (share == null || host == null) {
            return;
        }
        share.setOnClickListener(v -> {
            if (host.listener != null) {
                host.listener.onAction(102);
            }
        });
        rate.setOnClickListener(v -> {
            if (host.listener != null) {
                host.listener.onAction(103);
            }
        });
    }
}
