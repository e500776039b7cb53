package android.app.wallpaper;

/**
 * Stand-in for a class of Android SDK 36 that Robolectric 4.18.1's WallpaperManager shadow names in its
 * method signatures; the SDK 35 android-all jar lacks it, so the shadow (and WallpaperManager) would not load.
 */
public final class WallpaperDescription {
}
