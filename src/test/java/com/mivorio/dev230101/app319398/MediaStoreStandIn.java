/*
 * Records each inserted _data path in a list and hands out ids as 1-based list positions. A query
 * looks only at its first selection argument and returns that path's id, or an empty cursor. The
 * other operations do nothing.
 */
package com.mivorio.dev230101.app319398;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * Test stand-in for the device's MediaStore images table, keyed by _data. Robolectric's own fake refuses a
 * _data insert, as platforms since Android 10 do; the screens' code inserts one.
 */
public class MediaStoreStandIn extends ContentProvider {
  final List<String> paths = new ArrayList<>();

  static MediaStoreStandIn install() {
    // Registers under the MediaStore authority, so resolver calls made in a test reach this
    // provider.
    return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
    // Expects at least one selection argument, the path. Projection, selection text and sort order
    // are ignored, and for a duplicate path indexOf returns the first id.
    if (paths.contains(selectionArgs[0])) {
      cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
    }
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
    // The id equals the new list size, so the first insert gets id 1, matching the indexOf + 1 in
    // query.
    return ContentUris.withAppendedId(uri, paths.size());
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
