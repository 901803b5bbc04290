/*
 * Exercises the photo viewer screen: page content, the starting index, caption toggling across
 * pages, swipes and recreation, and the context and options menus. It also covers theme overrides,
 * Up navigation, setting a wallpaper through a chooser or directly, and sharing a copied file.
 * Each test builds the viewer from an intent carrying index_position, and Glide is reset
 * afterwards.
 */
package com.mivorio.dev230101.app319398;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bumptech.glide.GlideTestSupport;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
  private static final String PHOTOS = "Gallery31911/gallery_0/";

  @After
  public void tearDown() {
    GlideTestSupport.tearDown();
  }

  private static ActivityController<Gallery31911_Content> build(int index) {
    // index_position picks the starting page.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery31911_Content.class).putExtra("index_position", index);
    return Robolectric.buildActivity(Gallery31911_Content.class, intent).setup();
  }

  private static PhotoViewerFragment page(Gallery31911_Content viewer, int position) {
    // Gets a page's fragment through the adapter, so the page need not be the current one.
    return (PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, position);
  }

  private static View captions(Gallery31911_Content viewer, int position) {
    return page(viewer, position).getView().findViewById(R.id.caption_panel);
  }

  @Test
  public void pagesShowPhotoTitleAndCaption() throws Exception {
    Gallery31911_Content viewer = build(2).get();
    // The test assets hold three photos, so there are three pages.
    assertEquals(3, viewer.pagerAdapter.getCount());
    View page = page(viewer, 2).getView();
    assertEquals("Blue Triangle", ((TextView) page.findViewById(R.id.title)).getText().toString());
    // The caption text comes from the captions array at the same index.
    assertEquals(viewer.getResources().getStringArray(R.array.Gallery31911_photo_captions)[2],
        ((TextView) page.findViewById(R.id.caption)).getText().toString());
    ImageView photo = page.findViewById(R.id.photo);
    TestSupport.idleUntil(() -> photo.getDrawable() != null);
    assertEquals(640, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    // The content ad area's first child reads Ad.
    assertEquals("Ad", ((TextView) ((LinearLayout) viewer.findViewById(R.id.contentAdLayout)).getChildAt(0)).getText().toString());
  }

  @Test
  public void startWithoutIndexShowsFirstPhoto() {
    Gallery31911_Content viewer = Robolectric.buildActivity(Gallery31911_Content.class).setup().get();
    // Without the extra, the viewer opens on page 0.
    assertEquals(0, viewer.photoPager.getCurrentItem());
  }

  @Test
  public void captionsItemHidesAndShowsCaptionsOnAllPages() {
    Gallery31911_Content viewer = build(1).get();
    // Toggling captions from the options menu hides them on every page that exists.
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    assertEquals(View.GONE, captions(viewer, 1).getVisibility());
    // Only the current page animates; its neighbours change without a fade.
    assertNotNull(captions(viewer, 1).getAnimation());
    assertEquals(View.GONE, captions(viewer, 0).getVisibility());
    assertNull(captions(viewer, 0).getAnimation());
    assertEquals(View.GONE, captions(viewer, 2).getVisibility());

    // A second toggle shows the captions again.
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    assertEquals(View.VISIBLE, captions(viewer, 1).getVisibility());
    assertEquals(View.VISIBLE, captions(viewer, 2).getVisibility());
  }

  @Test
  public void swipingKeepsShownPagesInCaptionState() {
    Gallery31911_Content viewer = build(0).get();
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    // Page 1 is forced visible, out of step with the menu state, to see whether selecting it
    // brings back the screen-wide state.
    page(viewer, 1).setCaptionsVisible(true, false);
    viewer.photoPager.setCurrentItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    // Selecting the page reapplies the hidden state.
    assertEquals(View.GONE, captions(viewer, 1).getVisibility());
  }

  @Test
  public void captionStateSurvivesRecreation() {
    ActivityController<Gallery31911_Content> controller = build(0);
    controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    // recreate() destroys and rebuilds the activity, and the hidden state must carry over.
    Gallery31911_Content recreated = controller.recreate().get();
    // Page 2 is reached without a smooth scroll, and idling the looper lets the selection settle.
    recreated.photoPager.setCurrentItem(2, false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, captions(recreated, 2).getVisibility());
  }

  @Test
  public void longPressOnPhotoOffersWallpaperAndShare() {
    Gallery31911_Content viewer = build(0).get();
    View photo = page(viewer, 0).getView().findViewById(R.id.photo);
    // Context item 1 is the wallpaper entry and item 3 is the share entry.
    assertEquals(viewer.getString(R.string.photo_context_menu_wallpaper), TestSupport.contextItem(photo, 1).getTitle().toString());
    assertEquals(viewer.getString(R.string.photo_context_menu_share), TestSupport.contextItem(photo, 3).getTitle().toString());
  }

  @Test
  public void detailScreenUsesPinnedOverrides() {
    Gallery31911_Content viewer = build(0).get();
    // The viewer swaps the base class's unpinned default for the pinned overrides.
    assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
    TypedValue overlay = new TypedValue();
    assertTrue(viewer.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true));
    // With these overrides the action bar does not overlay the content, so the attribute resolves
    // to 0.
    assertEquals(0, overlay.data);
  }

  @Test
  public void upLeadsFromViewerBackToGrid() {
    Gallery31911_Content viewer = build(0).get();
    // The viewer shows Up; the grid, with no reachable parent, does not.
    assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    Gallery31911 grid = Robolectric.buildActivity(Gallery31911.class).setup().get();
    assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

    // Up starts the grid and finishes the viewer.
    assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    assertEquals(Gallery31911.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    assertTrue(viewer.isFinishing());
  }

  @Test
  public void setAsWallpaperCopiesCurrentPhotoAndOpensChooser() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    MediaStoreStandIn.install();
    Gallery31911_Content viewer = build(2).get();
    // The options item copies the photo on the current page, the third one.
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tiger Wallpapers/wallpaper.jpg");
    assertArrayEquals(TestSupport.asset(viewer, PHOTOS + "photo_03.jpg"), Files.readAllBytes(copy.toPath()));
    Intent chooser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(viewer.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    assertNotNull(attach.getData());
    // Read and write URI grants are both set, as on the grid.
    assertEquals(3, attach.getFlags() & 3);
  }

  @Test
  public void withoutAnyTakerWallpaperIsSetFromAssetAndConfirmedOnce() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // checkActivities makes starting an intent that nothing resolves fail, so no app can take the
    // photo and the viewer must set the wallpaper itself.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    MediaStoreStandIn.install();
    Gallery31911_Content viewer = build(0).get();
    // A change broadcast before any request must not show a toast.
    viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, ShadowToast.shownToastCount());

    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    // The wallpaper bitmap is set directly from the asset.
    assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    // Two change broadcasts give only one toast, so the confirmation is shown once per request.
    viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void wallpaperItemIsOfferedOnlyWhenDeviceAllowsIt() {
    // Setting a wallpaper is allowed by default under Robolectric.
    assertFalse(WallpaperPolicy.isDisabled());
    // Once setting is disallowed, the policy reports the feature as disabled.
    shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
    assertTrue(WallpaperPolicy.isDisabled());
    Gallery31911_Content viewer = build(0).get();
    RoboMenu menu = new RoboMenu(viewer);
    viewer.onCreateOptionsMenu(menu);
    // The options menu drops the wallpaper item but keeps captions.
    assertNull(menu.findItem(R.id.set_as_wallpaper));
    assertNotNull(menu.findItem(R.id.captions));
    // The context menu drops it too, so item 1 is absent.
    assertNull(TestSupport.contextItem(page(viewer, 0).getView().findViewById(R.id.photo), 1));
  }

  @Test
  public void shareSendsCopyThroughFileProvider() throws Exception {
    Gallery31911_Content viewer = build(1).get();
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
    Intent chooser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(viewer.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The receiving app gets read permission on the stream URI.
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream comes from the file provider, the package name plus .provider, not from the asset
    // provider the grid uses.
    assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
    // Its bytes equal the second photo asset.
    assertArrayEquals(TestSupport.asset(viewer, PHOTOS + "photo_02.jpg"),
        TestSupport.readAll(viewer.getContentResolver().openInputStream(stream)));
  }

  @Test
  public void shareFromOptionsMenuStartsNothingWhenPhotoCannotBeCopied() throws Exception {
    Gallery31911_Content viewer = build(1).get();
    File files = viewer.getFilesDir();
    // Replacing the files directory with a plain file makes the copy fail.
    Files.delete(files.toPath());
    Files.createFile(files.toPath());
    // The item still counts as handled, but nothing is started.
    assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
    assertNull(shadowOf(viewer).getNextStartedActivity());
  }
}
