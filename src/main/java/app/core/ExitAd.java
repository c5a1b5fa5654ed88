/*
 * A native ad placement named APP_EXIT that also stores an int mode, which is 0 until setMode is
 * called.
 */
package app.core;

import net.elrilin.ads.share.AdOptions;

/** The native ad that AppExitDialog shows above its question, when one has loaded. */
public class ExitAd extends NativeAdPlacement {
    private int mode;

    ExitAd(AdOptions options) {
        super(options, "APP_EXIT");
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
