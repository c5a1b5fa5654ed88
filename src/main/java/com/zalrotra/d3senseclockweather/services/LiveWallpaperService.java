package com.zalrotra.d3senseclockweather.services;

import android.service.wallpaper.WallpaperService;

/**
 * The live weather wallpaper offered by the forecast screen's drawer.
 */
public class LiveWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
