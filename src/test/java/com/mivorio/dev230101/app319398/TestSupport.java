/*
 * Static helpers for the tests. idleUntil pumps the main looper until a condition holds or fails
 * the test. readAll and asset load whole streams and close them. contextItem fills a context menu
 * through the view itself, without a long press.
 */
package com.mivorio.dev230101.app319398;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** Helpers for the tests: waiting for Glide, reading bytes, and building a view's context menu. */
final class TestSupport {
  private TestSupport() {}

  /** Idles the main looper, where Glide posts its decodes, until done (at most about 5 s). */
  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    // The condition is checked before each round, so one that already holds returns without
    // idling; otherwise up to 500 rounds of 10 ms run.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // Evaluating once more lets a condition that became true during the last round still pass.
    assertTrue("timed out", done.getAsBoolean());
  }

  static byte[] readAll(InputStream in) throws IOException {
    // try-with-resources closes the caller's stream even when reading throws.
    try (InputStream stream = in) {
      return stream.readAllBytes();
    }
  }

  static byte[] asset(Context context, String path) throws IOException {
    return readAll(context.getAssets().open(path));
  }

  /** Builds the context menu that a long press on the view shows, and returns its item of the group. */
  static MenuItem contextItem(View view, int groupId) {
    ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
    // This fills the builder through the same context-menu callbacks a long press would use.
    view.createContextMenu(menu);
    // The first item whose group matches wins; null means the menu has no item in that group.
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == groupId) {
        return menu.getItem(i);
      }
    }
    return null;
  }
}
