package com.mivorio.dev230101.app319398;

import android.app.Activity;

/** Stand-in for the ad service's interstitial: like a service that serves no ads, it never has one ready. */
final class StandInInterstitial extends InterstitialHelperBase {
    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected int getAdState() {
        return AdState.RUN_AFTER_SHOW;
    }

    @Override
    protected boolean isAdClosed() {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
