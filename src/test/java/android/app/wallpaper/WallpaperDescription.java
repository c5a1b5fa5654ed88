package android.app.wallpaper;

/**
 * Stand-in for the API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * methods; the SDK 35 android-all jar lacks it, so WallpaperManager could not load in tests.
 */
public final class WallpaperDescription {
}
