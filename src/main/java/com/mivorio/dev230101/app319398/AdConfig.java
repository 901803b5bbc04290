/*
 * Holds ad layout settings; CONTENT is the only banner position defined.
 */
package com.mivorio.dev230101.app319398;

public final class AdConfig {
    private AdConfig() {
    }

    /** Where on a screen a banner goes. */
    public enum BannerPosition {
        CONTENT
    }
}
