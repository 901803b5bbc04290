package com.mivorio.dev230101.app319398;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not part of this project: banners are a plain "Ad"
 * placeholder, and the interstitial never has an ad (StandInInterstitial).
 */
public final class AdHelper {
    static final InterstitialHelperBase interstitial = new StandInInterstitial();

    private AdHelper() {
    }

    /** Fills the container with one placeholder banner, however often it is called. */
    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.BannerPosition position) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        container.removeAllViews();
        container.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void refreshAd() {
        interstitial.loadAd();
    }
}
