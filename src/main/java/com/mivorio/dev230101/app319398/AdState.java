/*
 * Plain int codes rather than an enum, so they run 0 to 3 in order and a caller can loop over all
 * of them.
 */
package com.mivorio.dev230101.app319398;

/** When an interstitial runs the action that it holds: see InterstitialHelperBase. */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_USER_CLOSE = 2;
    public static final int RUN_ON_ANY_CLOSE = 3;

    private AdState() {
    }
}
