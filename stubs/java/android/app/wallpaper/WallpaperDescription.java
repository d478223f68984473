package android.app.wallpaper;

/**
 * A plain stand-in for the platform's wallpaper description, which only Android 16 has. The host's
 * WallpaperManager shadow names it, so on the Android 15 platform used here every WallpaperManager
 * call failed with NoClassDefFoundError without it. Nothing creates it.
 */
public final class WallpaperDescription {
}
