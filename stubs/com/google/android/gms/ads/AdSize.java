// Stand-in for Google Mobile Ads (AdMob): a banner size.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * No width or height here, unlike the real sizes.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
