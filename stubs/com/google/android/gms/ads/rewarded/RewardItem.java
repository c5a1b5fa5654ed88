// Stand-in for Google Mobile Ads (AdMob): the reward of a watched rewarded ad.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the library's RewardItem, this stub has no getAmount or getType.
 */
public interface RewardItem {
}
