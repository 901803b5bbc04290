/*
 * Reads the activity's manifest theme. getThemeResource() falls back to the application theme when
 * the activity sets none, and the catch covers a component the package manager cannot find.
 */
package com.mivorio.dev230101.app319398;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /** The theme the manifest gives the activity, or else the application's. */
    public static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
