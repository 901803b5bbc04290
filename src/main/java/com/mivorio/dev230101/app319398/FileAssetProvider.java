/*
 * Serves files packed in the app's assets through a content provider, where the URI path minus its
 * leading slash names the asset. openAssetFile and openTypedAssetFile open that asset with the
 * AssetManager fetched in onCreate. query returns one row of name, optional size, MIME type and
 * data. Every asset is reported as image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev230101.app319398;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
   private AssetManager assetManager;

   /**
    * Uses the unable_to_open_file string resource with the URI as its format argument, read
    * through the application singleton rather than this provider's context.
    */
   private static String buildOpenErrorMessage(Uri uri) {
      return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
   }

   @Override public int delete(Uri url, String where, String[] whereArgs) {
      return 0;
   }

   /**
    * Every URI gets the same MIME type, whatever asset it names; query reports the same value.
    */
   @Override public String getType(Uri uri) {
      return "image/jpeg";
   }

   @Override public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   /**
    * The open and query methods rely on this cached AssetManager, so onCreate must run before
    * them.
    */
   @Override public boolean onCreate() {
      assetManager = getContext().getAssets();
      return true;
   }

   @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
      final String assetFilePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
      if (assetFilePath == null) {
         throw new FileNotFoundException(buildOpenErrorMessage(uri));
      }
      try {
         // openFd only works for assets stored uncompressed in the package; a missing or
         // compressed asset raises IOException, rethrown below as FileNotFoundException.
         return assetManager.openFd(assetFilePath);
      }
      catch (IOException e) {
         throw new FileNotFoundException(buildOpenErrorMessage(uri));
      }
   }

   @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
      return null;
   }

   /**
    * Ignores mimeTypeFilter and opts and opens the asset exactly as openAssetFile does.
    */
   @Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
      final String assetFilePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
      if (assetFilePath == null) {
         throw new FileNotFoundException(buildOpenErrorMessage(uri));
      }
      try {
         return assetManager.openFd(assetFilePath);
      }
      catch (IOException e) {
         throw new FileNotFoundException(buildOpenErrorMessage(uri));
      }
   }

   /**
    * Projection, selection, selection arguments and sort order are all ignored.
    */
   @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      final String assetFilePath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
      // Zero also means unknown size: it stays zero when the path is empty, openFd fails or the
      // asset is empty, and then the SIZE column is left out.
      long assetFileSize = 0;
      try {
         if (assetFilePath != null) {
            final AssetFileDescriptor assetFD = assetManager.openFd(assetFilePath);
            if (assetFD != null) {
               assetFileSize = assetFD.getLength();
               // The descriptor is opened only to read its length.
               assetFD.close();
            }
         }
      }
      catch (IOException ignore) {
      }
      // Used as both display name and DATA, so photos/a.jpg shows as a.jpg.
      final String assetFileName = uri.getLastPathSegment();
      final String[] availableColumns = assetFileSize == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
         new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
      final MatrixCursor matrixCursor = new MatrixCursor(availableColumns);
      // Values follow the column order chosen above: three without SIZE, four with it.
      matrixCursor.addRow(assetFileSize == 0 ? new Object[]{assetFileName, "image/jpeg", assetFileName} :
         new Object[]{assetFileName, assetFileSize, "image/jpeg", assetFileName});
      return matrixCursor;
   }

   @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }
}
