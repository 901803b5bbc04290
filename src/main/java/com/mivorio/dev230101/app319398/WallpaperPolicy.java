/*
 * Decides whether wallpaper actions should be offered, running each restriction check only on the
 * API level where its query exists.
 */
package com.mivorio.dev230101.app319398;

import android.app.WallpaperManager;
import android.os.Build;

public final class WallpaperPolicy {
    private WallpaperPolicy() {
    }

    /** True when the device does not let this app set a wallpaper. */
    public static boolean isDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Below M neither check runs and the result is false. On M only wallpaper support is
        // checked; from N on, permission to set a wallpaper is checked too.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }
}
