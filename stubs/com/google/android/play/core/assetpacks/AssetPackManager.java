// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery): no asset pack is ever installed.
package com.google.android.play.core.assetpacks;

public class AssetPackManager {
    /** Where an installed pack lives; null, as no pack is installed here. */
    public AssetPackLocation getPackLocation(String packName) {
        return null;
    }
}
