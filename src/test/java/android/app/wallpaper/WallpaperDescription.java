/*
 * Test-only host workaround, not app code: Robolectric 4.18.1's WallpaperManager shadow names this
 * SDK 36 class, which the SDK 35 jar lacks. An empty class of that name lets the shadow run.
 */
package android.app.wallpaper;

/**
 * Must stay in android.app.wallpaper so the shadow's class name resolves.
 */
public class WallpaperDescription {
}
