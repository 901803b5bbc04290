/*
 * Starts an activity through the shared interstitial, which decides from its AdState whether the
 * start comes before or after the ad shows, or when it closes.
 */
package com.mivorio.dev230101.app319398;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /** Starts the activity as the pending action of the interstitial, so that its AdState rules apply. */
    public static void launch(final Activity activity, final Intent intent) {
        AdHelper.interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
