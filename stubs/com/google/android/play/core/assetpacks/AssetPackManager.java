// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery): no asset pack is ever installed.
package com.google.android.play.core.assetpacks;

public class AssetPackManager {
    public AssetPackLocation getPackLocation(String packName) {
        // Always null; the library gives null only for a pack that is not installed.
        return null;
    }
}
