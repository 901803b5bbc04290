/*
 * Base for interstitial ad helpers. A caller hands show an action, and the action runs before the
 * ad, after it, or when the ad closes, depending on the value getAdState returns; a fresh ad is
 * requested through AdHelper each time. Static fields hold audio state shared by all helpers, and
 * AudioServiceReceiver updates that state when a pause broadcast arrives.
 */
package com.mivorio.dev230101.app319398;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    static Context context;
    static AudioItem lastAudioItem;
    static boolean pendingAudioRestore = false;
    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager localBroadcastManager;

    boolean active = true;
    private Runnable pendingAction;

    /**
     * Runs the stored action at most once, then clears it so a later close callback cannot run it
     * again.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public String getHelperName() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean canShow(Activity activity);

    /**
     * Returns whether an ad was ready. The action runs at once for RUN_BEFORE_SHOW, for
     * RUN_AFTER_SHOW, or when no ad is ready; otherwise it waits for a close callback. Because the
     * first run clears the action, it never runs twice.
     */
    public final boolean show(Runnable action) {
        pendingAction = action;
        if (getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdHelper.refreshAd();
        }
        boolean canShowNow = isAdReady();
        if (!canShowNow || getAdState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdHelper.refreshAd();
        }
        return canShowNow;
    }

    protected abstract boolean isAdLoaded();

    protected abstract int getAdState();

    protected abstract boolean isAdClosed();

    protected abstract boolean isAdReady();

    protected abstract void loadAd();

    /**
     * A close by the user runs the action for RUN_ON_USER_CLOSE and RUN_ON_ANY_CLOSE, while
     * onAdDismissed runs it only for RUN_ON_ANY_CLOSE. Both always request a new ad.
     */
    protected final void onAdClosedByUser() {
        if (getAdState() == AdState.RUN_ON_USER_CLOSE || getAdState() == AdState.RUN_ON_ANY_CLOSE) {
            runPendingAction();
        }
        AdHelper.refreshAd();
    }

    protected final void onAdDismissed() {
        if (getAdState() == AdState.RUN_ON_ANY_CLOSE) {
            runPendingAction();
        }
        AdHelper.refreshAd();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String dataName = "";
                String dataVal = intent.getStringExtra(dataName);
                AudioPlayer.PlaybackState newState = AudioPlayer.PlaybackState.valueOf(dataVal);
                switch (newState) {
                    case Paused:
                        if (pendingAudioRestore) {
                            String key = "";
                            lastAudioItem = intent.getParcelableExtra(key);
                            pendingAudioRestore = false;
                        }
                        break;
                }
            }
        }
    }
}
