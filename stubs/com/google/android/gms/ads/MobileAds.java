// Stand-in for Google Mobile Ads (AdMob): SDK start-up; there is no ad network to reach here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Empty: nothing is started.
     */
    public static void initialize(Context context) {
    }
}
