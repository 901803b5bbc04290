/*
 * A one-method callback that hands back a single int.
 */
package com.mivorio.dev230101.app319398;

public interface IntCallback {
    void onValue(int value);
}
