// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery): no asset pack is ever installed.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class AssetPackManagerFactory {
    private static final AssetPackManager MANAGER = new AssetPackManager();

    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return MANAGER;
    }
}
