/*
 * Exercises the grid screen under Robolectric. On start it checks layout, thumbnails and banner;
 * it also checks that a tap opens the viewer at that photo and that the adapter is released on
 * destroy. It then covers the set-as-wallpaper flow with and without storage permission, and
 * sharing through the asset provider. Glide is reset after each test so that one test's loads
 * cannot reach the next.
 */
package com.mivorio.dev230101.app319398;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
  /**
   * Asset folder that holds the test photos.
   */
  private static final String PHOTOS = "Gallery31911/gallery_0/";

  @After
  public void tearDown() {
    GlideTestSupport.tearDown();
  }

  private static Gallery31911 start() {
    // setup() runs create, start, post-create, resume and visible, so the grid is laid out when it
    // returns.
    return Robolectric.buildActivity(Gallery31911.class).setup().get();
  }

  private static View tile(Gallery31911 grid, int position) {
    // Returns null for a position that is not laid out, so only tiles on screen can be used.
    return grid.recyclerView.getLayoutManager().findViewByPosition(position);
  }

  @Test
  public void startShowsTitledGridOfThumbnailsAndBanner() throws Exception {
    Gallery31911 grid = start();
    assertEquals(grid.getString(R.string.Gallery31911_activity_title), grid.getSupportActionBar().getTitle());
    assertTrue(grid.recyclerView instanceof DetachingRecyclerView);
    Display display = grid.getWindowManager().getDefaultDisplay();
    // Expected span count: the tile edge is a third of the shorter side, and the width divided by
    // that edge is rounded up. For example, at 320 by 470 the edge is min(106, 156) = 106, and 320
    // / 106 ≈ 3.02 rounds up to 4 columns.
    int columns = (int) Math.ceil(display.getWidth() / (double) Math.min(display.getWidth() / 3, display.getHeight() / 3));
    assertEquals(columns, ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount());
    // The spacing decoration must be the first one added.
    assertTrue(grid.recyclerView.getItemDecorationAt(0) instanceof GridSpacingItemDecoration);
    // One tile for each entry of the photo index array.
    assertEquals(grid.getResources().getStringArray(R.array.Gallery31911_photo_index_files).length,
        grid.recyclerView.getAdapter().getItemCount());

    ImageView thumbnail = tile(grid, 2).findViewById(R.id.thumbnail);
    // The thumbnail is set only when the load completes, so the test waits until a drawable
    // appears.
    TestSupport.idleUntil(() -> thumbnail.getDrawable() != null);
    Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
    assertEquals(160, bitmap.getWidth()); // the thumbnail file, not the 640 px photo
    assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig()); // GlideConfiguration is applied

    LinearLayout ads = grid.findViewById(R.id.contentAdLayout);
    // The banner area holds exactly one child, and its text reads Ad.
    assertEquals(1, ads.getChildCount());
    assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
  }

  @Test
  public void tapOpensViewerAtThatPhoto() throws Exception {
    Gallery31911 grid = start();
    tile(grid, 1).performClick();
    // The tap starts the viewer, and the test then builds the viewer from that same intent so its
    // extras carry over.
    Intent opened = shadowOf(grid).getNextStartedActivity();
    assertEquals(Gallery31911_Content.class.getName(), opened.getComponent().getClassName());

    Gallery31911_Content viewer = Robolectric.buildActivity(Gallery31911_Content.class, opened).setup().get();
    // Tile 1 was tapped, so the pager opens on the second photo.
    assertEquals(1, viewer.photoPager.getCurrentItem());
    PhotoViewerFragment page = (PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, 1);
    assertEquals("Green Square", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
    ImageView photo = page.getView().findViewById(R.id.photo);
    TestSupport.idleUntil(() -> photo.getDrawable() != null);
    // The viewer loads the full 640 px photo, not the 160 px thumbnail.
    assertEquals(640, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
  }

  @Test
  public void destroyedGridDropsItsAdapter() {
    ActivityController<Gallery31911> controller = Robolectric.buildActivity(Gallery31911.class).setup();
    // The recycler is held before destroy so it can still be inspected afterwards.
    DetachingRecyclerView recycler = controller.get().findViewById(R.id.recycler);
    controller.pause().stop().destroy();
    // After destroy the recycler must have no adapter.
    assertNull(recycler.getAdapter());
  }

  @Test
  public void setAsWallpaperCopiesPhotoAndOpensChooser() throws Exception {
    // The permission is granted up front, so the copy runs at once without a prompt.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Installed before the screen starts, so that MediaStoreStandIn records the inserts and
    // answers the _data lookups.
    MediaStoreStandIn media = MediaStoreStandIn.install();
    Gallery31911 grid = start();
    // The copies land in a folder under the public Pictures directory.
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tiger Wallpapers");

    // Context item 1 on the first tile is the set-as-wallpaper action.
    grid.onContextItemSelected(TestSupport.contextItem(tile(grid, 0), 1));
    // The copy must match the asset byte for byte.
    assertArrayEquals(TestSupport.asset(grid, PHOTOS + "photo_01.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
    // The copy is announced to the media scanner with its file path.
    Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(new File(folder, "wallpaper.jpg").getPath(), scan.getData().getPath());
    Intent chooser = shadowOf(grid).getNextStartedActivity();
    assertEquals(grid.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    // The attach intent points at the MediaStore row. Id 1 is the first path MediaStoreStandIn
    // recorded, as its list below confirms.
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
    assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(), media.paths.get(0));
    // The low two flag bits are the read (1) and write (2) URI grants, and both must be set: 1 | 2
    // = 3.
    assertEquals(3, attach.getFlags() & 3);

    // A second copy into the same folder takes the name wallpaper1.jpg.
    grid.onContextItemSelected(TestSupport.contextItem(tile(grid, 1), 1));
    assertArrayEquals(TestSupport.asset(grid, PHOTOS + "photo_02.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
  }

  @Test
  public void wallpaperAsksForStoragePermissionAndResumesOnGrant() throws Exception {
    // No permission is granted here, so the screen has to ask for it.
    MediaStoreStandIn.install();
    Gallery31911 grid = start();
    // The rationale is wanted, so the screen must explain itself in a dialog before requesting.
    shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    grid.onContextItemSelected(TestSupport.contextItem(tile(grid, 2), 1));
    // Nothing is requested until the dialog is accepted.
    assertNull(shadowOf(grid).getLastRequestedPermission());
    android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(grid.getString(R.string.file_save_permission_request),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // Accepting the dialog leads to the request; idling the main looper lets any posted work run
    // first.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Request code 2 identifies this request when its result comes back.
    assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        shadowOf(grid).getLastRequestedPermission().requestedPermissions);
    // Cleared so that the next check sees only what the result callback starts.
    shadowOf(grid).clearNextStartedActivities();

    // -1 is PERMISSION_DENIED, and a denial must start nothing.
    grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
    assertNull(shadowOf(grid).getNextStartedActivity());
    // The grant is recorded on the app before the result arrives, so the resumed copy finds the
    // permission held.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // 0 is PERMISSION_GRANTED. The pending copy of the third photo resumes and a chooser opens.
    grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
    File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tiger Wallpapers/wallpaper.jpg");
    assertArrayEquals(TestSupport.asset(grid, PHOTOS + "photo_03.jpg"), Files.readAllBytes(copy.toPath()));
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(grid).getNextStartedActivity().getAction());
  }

  @Test
  public void shareSendsAssetThroughFileAssetProvider() throws Exception {
    Gallery31911 grid = start();
    // Context item 3 shares the second tile's photo.
    grid.onContextItemSelected(TestSupport.contextItem(tile(grid, 1), 3));
    Intent chooser = shadowOf(grid).getNextStartedActivity();
    assertEquals(grid.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream is the asset provider's authority plus the asset path, not a copied file.
    assertEquals("content://com.mivorio.dev230101.app319398.provider.FileAssetProvider/" + PHOTOS + "photo_02.jpg",
        stream.toString());
    // Reading the URI back gives the asset's bytes.
    assertArrayEquals(TestSupport.asset(grid, PHOTOS + "photo_02.jpg"),
        TestSupport.readAll(grid.getContentResolver().openInputStream(stream)));
  }
}
