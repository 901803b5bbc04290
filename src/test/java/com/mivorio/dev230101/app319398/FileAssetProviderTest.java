/*
 * Drives the app's asset provider through a ContentResolver. It checks the query columns, the MIME
 * type and the opened streams against the raw asset bytes, and what the provider does for a path
 * that has no asset behind it.
 */
package com.mivorio.dev230101.app319398;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
  /**
   * Provider authority; the path after it is an asset path under the assets folder.
   */
  private static final String BASE = "content://com.mivorio.dev230101.app319398.provider.FileAssetProvider/";

  @Test
  public void servesAssetNameSizeTypeAndBytes() throws Exception {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    Uri uri = Uri.parse(BASE + "Gallery31911/gallery_0/photo_01.jpg");
    byte[] bytes = TestSupport.asset(RuntimeEnvironment.getApplication(), "Gallery31911/gallery_0/photo_01.jpg");
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      // An existing asset yields four columns, and SIZE equals the asset's byte length.
      assertArrayEquals(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
      cursor.moveToFirst();
      assertEquals("photo_01.jpg", cursor.getString(0));
      assertEquals(bytes.length, cursor.getLong(1));
      assertEquals("image/jpeg", cursor.getString(2));
    }
    assertEquals("image/jpeg", resolver.getType(uri));
    assertArrayEquals(bytes, TestSupport.readAll(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
    assertArrayEquals(bytes, TestSupport.readAll(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
  }

  @Test
  public void missingAssetHasNoSizeAndCannotBeOpened() {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    Uri uri = Uri.parse(BASE + "Gallery31911/gallery_0/none.jpg");
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      // With no asset behind the path the SIZE column is dropped, so the MIME type moves to index
      // 1.
      assertArrayEquals(new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA},
          cursor.getColumnNames());
      cursor.moveToFirst();
      // A missing .jpg is still reported as image/jpeg.
      assertEquals("image/jpeg", cursor.getString(1));
    }
    try {
      resolver.openAssetFileDescriptor(uri, "r");
      fail();
    } catch (FileNotFoundException e) {
      // The exception message must name the full URI.
      assertEquals("Unable to open " + uri, e.getMessage());
    }
  }
}
