/*
 * Part of the host, not of the app: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which the SDK 35 android-all lacks, so WallpaperManager cannot load without it. Nothing uses it.
 */
package android.app.wallpaper

class WallpaperDescription
