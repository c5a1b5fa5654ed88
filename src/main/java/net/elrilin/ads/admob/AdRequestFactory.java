/*
 * Builds a fresh AdMob request with no extra targeting for each ad load.
 */
package net.elrilin.ads.admob;

import com.google.android.gms.ads.AdRequest;

/** The AdMob request every placement sends. */
public final class AdRequestFactory {
    private AdRequestFactory() {
    }

    public static AdRequest create() {
        return new AdRequest.Builder().build();
    }
}
