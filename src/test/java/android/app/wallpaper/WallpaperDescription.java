package android.app.wallpaper;

/**
 * Test-host fix: Robolectric 4.18.1's wallpaper shadow names this class, which the SDK 35 jar
 * lacks, so any WallpaperManager call would fail with NoClassDefFoundError without it.
 */
public final class WallpaperDescription {
}
