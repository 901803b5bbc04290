/*
 * Checks when InterstitialHelperBase runs its action, using a subclass whose readiness and AdState
 * are fixed per instance. It also checks how the audio broadcast receiver treats the static audio
 * item and restore flag.
 */
package com.mivorio.dev230101.app319398;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
  /**
   * Counts how often action has run; the loop test resets it for each state.
   */
  private int runs;
  private final Runnable action = () -> runs++;

  /** An interstitial whose ad readiness and AdState the test sets. */
  private static final class Interstitial extends InterstitialHelperBase {
    final int state;
    final boolean ready;

    Interstitial(int state, boolean ready) {
      this.state = state;
      this.ready = ready;
    }

    /**
     * Every readiness check follows the one flag, so a ready ad can show at once.
     */
    @Override protected boolean canShow(Activity activity) { return ready; }
    @Override protected boolean isAdLoaded() { return ready; }
    @Override protected int getAdState() { return state; }
    /**
     * The ad never reports itself as closed.
     */
    @Override protected boolean isAdClosed() { return false; }
    @Override protected boolean isAdReady() { return ready; }
    @Override protected void loadAd() {}
  }

  @Test
  public void withoutReadyAdActionRunsAtOnceInEveryState() {
    // Loops over all four state codes, 0 to 3.
    for (int state = AdState.RUN_BEFORE_SHOW; state <= AdState.RUN_ON_ANY_CLOSE; state++) {
      runs = 0;
      // With no ready ad, show returns false and runs the action exactly once, whatever the state.
      assertFalse(new Interstitial(state, false).show(action));
      assertEquals(1, runs);
    }
  }

  @Test
  public void readyAdRunsActionBeforeOrAfterShow() {
    // A ready ad is reported as shown, and both the before and after states run the action during
    // show.
    assertTrue(new Interstitial(AdState.RUN_BEFORE_SHOW, true).show(action));
    assertEquals(1, runs);
    assertTrue(new Interstitial(AdState.RUN_AFTER_SHOW, true).show(action));
    assertEquals(2, runs);
  }

  @Test
  public void readyAdRunsActionOnTheCloseItsStateNames() {
    Interstitial onUserClose = new Interstitial(AdState.RUN_ON_USER_CLOSE, true);
    assertTrue(onUserClose.show(action));
    // A dismissal that is not a user close must not run a RUN_ON_USER_CLOSE action.
    onUserClose.onAdDismissed();
    assertEquals(0, runs);
    onUserClose.onAdClosedByUser();
    // A second user close must not run the action again; it runs once in total.
    onUserClose.onAdClosedByUser();
    assertEquals(1, runs);

    Interstitial onAnyClose = new Interstitial(AdState.RUN_ON_ANY_CLOSE, true);
    assertTrue(onAnyClose.show(action));
    // For RUN_ON_ANY_CLOSE nothing runs at show; the count is still 1 from the earlier case.
    assertEquals(1, runs);
    onAnyClose.onAdDismissed();
    // A plain dismissal counts as a close here.
    assertEquals(2, runs);
  }

  @Test
  public void audioReceiverTakesPausedItemOnlyWhileRestorePending() {
    AudioItem previous = new AudioItem();
    InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
    // The static state is seeded directly.
    InterstitialHelperBase.lastAudioItem = previous;
    InterstitialHelperBase.pendingAudioRestore = true;
    // A Playing broadcast leaves both the item and the flag untouched.
    receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioPlayer.PlaybackState.Playing.name()));
    assertSame(previous, InterstitialHelperBase.lastAudioItem);
    assertTrue(InterstitialHelperBase.pendingAudioRestore);

    // The state and the item share the extra name given, so the Paused broadcast carries no AudioItem.
    receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
    assertNull(InterstitialHelperBase.lastAudioItem);
    assertFalse(InterstitialHelperBase.pendingAudioRestore);

    InterstitialHelperBase.lastAudioItem = previous;
    // With the restore flag now false, a Paused broadcast leaves the item alone.
    receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
    assertSame(previous, InterstitialHelperBase.lastAudioItem);
  }
}
