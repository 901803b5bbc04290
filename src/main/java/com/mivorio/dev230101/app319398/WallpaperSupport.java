/*
 * Wraps the system wallpaper picker. hasChooser asks the package manager for any activity that
 * handles ACTION_SET_WALLPAPER, and openChooser starts it.
 */
package com.mivorio.dev230101.app319398;

import android.app.Activity;
import android.content.Intent;

/** The system's wallpaper chooser, offered when no app takes a photo through ATTACH_DATA. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** Below API 9, whether the screens still copy the photo and use the "set as" chooser. */
    public static boolean isLegacy() {
        // Always returns false as written.
        return false;
    }

    public static boolean hasChooser() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openChooser(Activity activity) {
        // With no handler installed, startActivity throws ActivityNotFoundException, so callers
        // check hasChooser first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
