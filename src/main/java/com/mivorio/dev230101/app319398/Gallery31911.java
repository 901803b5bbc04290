/*
 * Shows the bundled photo assets as a grid (or list) of square thumbnails and acts on them.
 * Tapping a thumbnail opens a detail screen for its position. A long press opens a context menu to
 * set the photo as wallpaper or share it. The wallpaper action first asks for storage write
 * permission, then either streams the asset straight to WallpaperManager or copies it into a
 * public Pictures folder, registers it with MediaStore and offers a "set as" chooser. The shared
 * wallpaperPending flag links the wallpaper calls to the receiver, which shows a success toast
 * when the system reports a wallpaper change. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev230101.app319398;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements IntCallback so that each thumbnail holder can report a tapped position back through
 * onValue.
 */
public class Gallery31911 extends MivorioActivity
    implements IntCallback {
  /**
   * Computed once when the class loads. It controls whether the wallpaper menu item is added and
   * whether both wallpaper methods do anything.
   */
  private static boolean wallpaperEnabled = !WallpaperPolicy.isDisabled();
  /**
   * Read by the holders and by the share branch. No shown code changes it.
   */
  private static boolean shareEnabled = true;
  private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Set to 2 before the wallpaper permission request so that the rationale dialog's listener asks
   * with the same code that onRequestPermissionsResult checks.
   */
  int permissionRequestCode;
  /**
   * Holds the chosen position while the permission request is pending, so the grant callback can
   * finish the wallpaper action.
   */
  private int pendingPosition;
  /**
   * -1 means not yet resolved. onCreate resolves it only then.
   */
  int themeId = -1;
  private int lastSelectedIndex = -1;
  /**
   * Set just before a stream is handed to WallpaperManager and cleared on IOException or by the
   * receiver. The success toast therefore appears only for changes started here.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Both values stay 0 until onCreate sizes them from the display.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  // 0 = list, 1 = grid
  private int layoutMode = 1;

  private Uri createWallpaperFile(int position, boolean asWallpaper) {
    String assetPath = this.getAssetPath(position);
    File file = null;
    if (assetPath != "") {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        String baseName = assetUri.getLastPathSegment();
        String extension = baseName.substring(baseName.lastIndexOf("."));
        if (asWallpaper) {
          if (baseName != null && !"".equals(baseName)) {
            extension = baseName.substring(baseName.lastIndexOf("."));
            baseName = "wallpaper";
          } else {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        } else if (baseName == null || "".equals(baseName)) {
          baseName = "image";
          extension = ".jpg";
        }

        File directory;
        // From FROYO on, the public Pictures directory comes from the platform. Older releases
        // build the same path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Tiger Wallpapers");
        } else {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
              + File.separator + "Tiger Wallpapers");
        }

        // Creates the folder so that the name probe and the FileOutputStream have a parent
        // directory.
        if (!directory.exists()) {
          directory.mkdirs();
        }

        String targetPath = directory.getAbsolutePath();
        if (targetPath != null) {
          targetPath = buildUniqueFileUri(targetPath, baseName, extension);
        }

        Uri targetUri;
        if (targetPath != null) {
          targetUri = Uri.parse(targetPath);
          if (targetUri != null) {
            file = new File(targetUri.getPath());
          }
        } else {
          targetUri = null;
        }

        if (file != null) {
          try {
            // openFd works only on assets stored uncompressed. Any IOException from opening or
            // copying lands in the catch below, which deletes the target file.
            copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);
            // Asks the media scanner to index the new file, so that MediaStore can later find it
            // by path.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
          } catch (IOException e) {
            e.printStackTrace();
            file.delete();
          }
        }
        return targetUri;
      }
    }

    return null;
  }

  /**
   * Resolves a file to a MediaStore image URI by querying for a row whose _data column equals the
   * absolute path. A match with id 42 yields EXTERNAL_CONTENT_URI/42. With no match, an existing
   * file gets a new row holding only _data, and the insert's URI is returned. A missing file gives
   * null.
   */
  private static Uri getMediaUri(Context context, File file) {
    String absolutePath = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex("_id"));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    if (cursor != null) {
      cursor.close();
    }

    // Covers a file that the scanner has not indexed yet.
    if (file.exists()) {
      ContentValues values = new ContentValues();
      values.put("_data", absolutePath);
      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    return null;
  }

  // Returns a file:// URI in the directory that does not collide with an existing file
  private static String buildUniqueFileUri(String directory, String baseName, String extension) {
    String fileName = baseName + extension;
    File file = new File(directory, fileName);
    int counter = 0;

    for (; file.exists(); file = new File(directory, fileName)) {
      ++counter;
      fileName = baseName + counter + extension;
    }

    return "file://" + directory + File.separator + fileName;
  }

  /**
   * Streams the asset into the file in 8 KB chunks. Both streams are closed in the finally block.
   * Closing the buffered output flushes its last bytes, so a close error is also rethrown to the
   * caller after its stack trace is printed.
   */
  private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
    BufferedInputStream input = null;
    BufferedOutputStream output = null;

    try {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(descriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));

      while (true) {
        int read = input.read(buffer);
        if (read == -1) {
          break;
        }

        output.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (input != null) {
          input.close();
        }

        if (output != null) {
          output.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a position to an asset path through the Gallery31911_photo_files array. The adapter draws
   * thumbnails from a different array, so the two arrays are indexed by the same positions. An
   * empty entry yields "".
   */
  private String getAssetPath(int position) {
    String[] files = this.getResources().getStringArray(R.array.Gallery31911_photo_files);
    if (files[position] != "") {
      return "Gallery31911/gallery_0/" + files[position];
    }

    return "";
  }

  /**
   * Below GINGERBREAD, unless WallpaperSupport reports legacy mode, the asset stream goes straight
   * to WallpaperManager. On any other device the chooser path is used. wallpaperPending is raised
   * first so the receiver can confirm success.
   */
  private void setWallpaper(int position) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isLegacy()) {
        String assetPath = this.getAssetPath(position);
        if (assetPath != "") {
          try {
            this.wallpaperPending = true;
            InputStream stream = this.getResources().getAssets().open(assetPath);
            try {
              WallpaperManager.getInstance(this).setStream(stream);
            } finally {
              // Closed in finally so the asset stream is released whether or not setStream throws.
              stream.close();
            }
            this.getActivityTitleForAnalytics();
            return;
          } catch (IOException e) {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }

      this.setWallpaperViaChooser(position);
    }
  }

  /**
   * Copies the asset to public storage, finds its MediaStore URI and offers an ACTION_ATTACH_DATA
   * chooser so another app can apply the image. If no activity accepts it, WallpaperSupport's own
   * chooser is used when available. Otherwise the asset is streamed directly to WallpaperManager,
   * the same way setWallpaper does. A NullPointerException in that last step ends the call
   * silently.
   */
  private void setWallpaperViaChooser(int position) {
    if (wallpaperEnabled) {
      String assetPath = this.getAssetPath(position);
      if (assetPath != "") {
        Uri fileUri = this.createWallpaperFile(position, wallpaperEnabled);
        Uri mediaUri = getMediaUri(this, new File(fileUri.getPath()));
        if (mediaUri != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(mediaUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // Lets the receiving app open the MediaStore URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
          // Lets the chooser start in a new task.
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.getActivityTitleForAnalytics();
          try {
            this.startActivity(chooser);
            return;
          } catch (ActivityNotFoundException e) {
            // Reached only when no activity handles the chooser intent.
            if (WallpaperSupport.hasChooser()) {
              WallpaperSupport.openChooser(this);
              return;
            }

            try {
              if (assetPath != "") {
                try {
                  this.wallpaperPending = true;
                  InputStream stream = this.getResources().getAssets().open(assetPath);
                  try {
                    WallpaperManager.getInstance(this).setStream(stream);
                  } finally {
                    stream.close();
                  }
                  this.getActivityTitleForAnalytics();
                  return;
                } catch (IOException ioException) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }
              }
              return;
            } catch (NullPointerException nullPointerException) {
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Tap callback from the holders. It looks up the detail activity by class name, passes the
   * position as "index_position" and starts it through ActivityLauncher. If the class is absent,
   * the tap does nothing.
   */
  @Override
  public final void onValue(int position) {
    try {
      Class contentClass = Class.forName("com.mivorio.dev230101.app319398.Gallery31911_Content");
      Intent intent = new Intent(this, contentClass);
      // An existing detail screen above this one is reused instead of stacked.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery31911_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return parentChecker.check(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The item id carries the adapter position. NO_POSITION means the holder was
    // unbound and goes to super.
    if (itemId != RecyclerView.NO_POSITION) {
      // The group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
      // Group 2 is consumed without any action.
      switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          this.permissionRequestCode = 2;
          this.pendingPosition = itemId;
          // If permission is already granted, the code skips both branches and sets the wallpaper
          // at once below.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            // The explanation dialog appears only when the platform says a rationale is due. Only
            // its OK button starts the request, and cancel leaves the action dropped.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = this.getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                  if (which == DialogInterface.BUTTON_POSITIVE) {
                    ActivityCompat.requestPermissions(Gallery31911.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Gallery31911.this.permissionRequestCode);
                  }
                }
              };
              new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
              break;
            }

            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            break;
          }

          this.setWallpaper(this.pendingPosition);
        }
        break;
      case 2:
        break;
      case 3:
        if (shareEnabled) {
          Intent chooser;
          if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetPath = this.getAssetPath(itemId);
            if (assetPath != "") {
              shareIntent.putExtra(Intent.EXTRA_STREAM,
                  Uri.parse("content://com.mivorio.dev230101.app319398.provider.FileAssetProvider/"
                      .concat(assetPath)));
              chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            } else {
              chooser = null;
            }
          } else {
            chooser = null;
          }

          if (chooser != null) {
            this.startActivity(chooser);
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
      }

      // Returns true for every group handled here, so that super does not see these items.
      return true;
    }

    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Registered before the views are built and paired with unregisterReceiver in onDestroy.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    this.registerReceiver(this.wallpaperReceiver, filter);
    if (this.themeId == -1) {
      this.themeId = ThemeResolver.resolve(this);
    }

    this.setToolbarTitle(R.string.Gallery31911_activity_title);
    this.recyclerView = this.findViewById(R.id.recycler);
    if (this.recyclerView != null) {
      Display defaultDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Starts from a third of the shorter display side, then rounds the column count up and
      // divides the width back out, so the columns fill the width. On 1000×1500: min(333, 500) =
      // 333, 1000/333 = 3, 3 < 3.003 gives 4 columns, so thumbnails are 250 px. On 1080×1920: 360,
      // 3 columns, 360 px.
      this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
      this.columnCount = defaultDisplay.getWidth() / this.thumbnailSize;
      if (this.columnCount < (double) defaultDisplay.getWidth() / this.thumbnailSize) {
        this.columnCount++;
      }

      this.thumbnailSize = defaultDisplay.getWidth() / this.columnCount;
      this.recyclerView.setHasFixedSize(true);
      // Typed as LinearLayoutManager because GridLayoutManager extends it, so either mode fits the
      // variable.
      LinearLayoutManager manager;
      switch (this.layoutMode) {
      case 0:
        manager = new LinearLayoutManager(this);
        break;
      case 1:
        manager = new GridLayoutManager(this, this.columnCount);
        break;
      default:
        manager = new LinearLayoutManager(this);
        break;
      }

      this.layoutManager = manager;
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
      if (this.layoutMode == 1) {
        // Spacing is added only in grid mode.
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 4.0F));
      }

      this.recyclerView.setAdapter(this.adapter);
    }

    // Loads the content banner now. onDelayedAdLoad repeats the same load.
    AdHelper.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.BannerPosition.CONTENT);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdHelper.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.BannerPosition.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Only request code 2, the wallpaper write permission, is handled here. Only one permission is
   * requested, so only the first result is checked. A denial does nothing.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != 2) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }

    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      this.setWallpaper(this.pendingPosition);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    this.setContentView(R.layout.photo_index_main);
  }

  /**
   * Supplies thumbnails for the Gallery31911_photo_index_files entries. Each row is a square image
   * of the computed size, loaded through ImageLoader. Taps and context menus go back to the given
   * IntCallback.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private ImageLoader imageLoader = null;
    int fileArrayResId = R.array.Gallery31911_photo_index_files;
    private final LayoutInflater inflater;
    Resources resources;
    String[] fileNames;
    private int thumbnailSize;
    private IntCallback clickListener;

    public PhotoAdapter(Context context, int thumbnailSize, IntCallback clickListener) {
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = ImageLoader.get(context);
      this.resources = context.getResources();
      this.fileNames = this.resources.getStringArray(this.fileArrayResId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return this.fileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
      if (holder != null && holder.thumbnail != null) {
        // The tag holds the asset path while a load is pending. A non-null drawable means
        // ImageLoader had the image at once, so it is shown directly and the tag is cleared.
        String assetPath = "Gallery31911/gallery_0/" + this.fileNames[position];
        ThumbnailTarget target = new ThumbnailTarget(holder.thumbnail, assetPath);
        holder.thumbnail.setTag(assetPath);
        BitmapDrawable drawable = this.imageLoader.load(assetPath, target);
        if (drawable != null) {
          holder.thumbnail.setImageDrawable(drawable);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private IntCallback listener;

      /**
       * The click listener is always attached. The context menu is attached only if wallpaper or
       * share is enabled. The thumbnail is forced to a size×size square.
       */
      public PhotoViewHolder(View view, int size, IntCallback listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
        if (Gallery31911.wallpaperEnabled || Gallery31911.shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }

        this.thumbnail = view.findViewById(R.id.thumbnail);
        if (this.thumbnail != null) {
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }

      @Override
      public final void onClick(View view) {
        if (this.listener != null) {
          // getAdapterPosition returns NO_POSITION (-1) for an unbound holder. That value is
          // passed on unchanged.
          int adapterPosition = this.getAdapterPosition();
          this.listener.onValue(adapterPosition);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The adapter position becomes the menu item id, which onContextItemSelected reads back.
        // The group id selects the action.
        int adapterPosition = this.getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery31911.wallpaperEnabled) {
          menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
        }

        if (Gallery31911.shareEnabled) {
          menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Reacts to the system wallpaper-changed broadcast. It shows the success toast and clears the
   * flag only when this activity has a wallpaper change pending, so changes made elsewhere stay
   * silent. It is an inner class so it can read and reset the activity's flag.
   */
  final class WallpaperReceiver extends BroadcastReceiver {
    private WallpaperReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (Gallery31911.this.wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery31911.this.wallpaperPending = false;
      }
    }
  }
}
