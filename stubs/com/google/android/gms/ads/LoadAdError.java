// Stand-in for Google Mobile Ads (AdMob): the error a load reports.
package com.google.android.gms.ads;

/**
 * No getCode or getMessage here, unlike the real class; only toString shows them.
 */
public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
