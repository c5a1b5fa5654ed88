/*
 * Makes the ad banner's layout visible again when the return-to-app ad closes, and does nothing if
 * the layout is null.
 */
package com.zalrotra.weatherinterface;

import android.view.View;
import android.widget.RelativeLayout;

import app.core.InterstitialListener;

/** The return-to-app ad has closed: the banner shows again. */
final class ExitAdListener implements InterstitialListener {
    private final RelativeLayout adLayout;

    ExitAdListener(RelativeLayout adLayout) {
        this.adLayout = adLayout;
    }

    @Override
    public void onAdClosed() {
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
        }
    }
}
