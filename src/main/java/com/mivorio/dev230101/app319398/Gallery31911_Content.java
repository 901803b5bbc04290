/*
 * Shows a swipeable pager of bundled asset photos with optional captions, and lets the user share
 * the current photo or set it as wallpaper. The pager adapter builds one viewer fragment per entry
 * of the photo file array and keeps weak references to them, so the captions toggle can reach
 * pages that already exist. Sharing copies the asset into app-private storage and hands a provider
 * URI to a chooser. Setting wallpaper first checks storage permission, then either copies the
 * photo into the public Pictures folder and offers an attach-data chooser, or streams the asset
 * straight into WallpaperManager. A receiver for wallpaper-change broadcasts turns the
 * wallpaperPending flag into a success toast.
 */
package com.mivorio.dev230101.app319398;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery31911_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code used both when asking for storage permission and when recognising its result in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 2;
    /**
     * Static, so one checker instance is shared by every instance of this activity;
     * isParentReachable delegates to it.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate moves the pager to the index_position extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once per instance at construction; it gates the wallpaper menu item, the context-menu
     * entry and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !WallpaperPolicy.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private int permissionRequestCode;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reads and clears wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or when the change
     * broadcast arrives, so the success toast appears only while a write from this screen is
     * outstanding.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by all pages. It starts from captionsEnabled, is replaced by the
     * saved CaptionState in onCreate and onRestoreInstanceState, and is flipped by the captions
     * menu item.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Assigned in onCreate and handed to every fragment the adapter creates.
     */
    private ImageLoader imageLoader = null;

    private Uri copyPhotoToGallery(int position, boolean isWallpaperImage) {
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                String defaultName = "image";
                String defaultExt = ".jpg";
                String altFilename = filename;
                // The extension includes the dot; for "a.jpg" this gives ".jpg".
                String altExtension = filename.substring(filename.lastIndexOf("."));
                if (isWallpaperImage) {
                    defaultName = "wallpaper";
                    if (filename != null && !"".equals(filename)) {
                        altExtension = filename.substring(filename.lastIndexOf("."));
                        altFilename = defaultName;
                    } else {
                        altExtension = defaultExt;
                        altFilename = defaultName;
                    }
                } else if (filename == null || "".equals(filename)) {
                    altExtension = defaultExt;
                    altFilename = defaultName;
                }

                Uri targetUri = null;
                File externalDir = null;
                // On API 8 and up the public Pictures directory comes from the platform; older
                // releases build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Tiger Wallpapers"
                    );
                    if (!externalDir.exists()) {
                        externalDir.mkdirs();
                    }
                } else {
                    externalDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Tiger Wallpapers"
                    );
                    if (!externalDir.exists()) {
                        externalDir.mkdirs();
                    }
                }
                String strDirPath = externalDir.getAbsolutePath();
                if (strDirPath != null) {
                    filename = uniqueFileUrl(strDirPath, altFilename, altExtension);
                    targetUri = filename != null ? Uri.parse(filename) : null;
                } else {
                    filename = null;
                    targetUri = null;
                }
                File targetFile = null;
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }
                if (targetFile != null) {
                    try {
                        // The copy goes through an asset file descriptor. An IOException deletes
                        // the partial file, but the target URI is still returned.
                        copyStream(getResources().getAssets().openFd(assetPath), targetFile);

                        // Asks the media scanner to index the new file so that gallery apps list
                        // it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                    }
                }
                return targetUri;
            }
        }
        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI. If no row matches and the file exists, it inserts a row holding
     * just that path and returns the new URI. It returns null when there is neither a row nor a
     * file.
     */
    private static Uri findOrInsertMediaUri(Context context, File targetFile) {
        String file = targetFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;

        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{file},
                null
        );
        // A null cursor is treated the same as no matching row.
        if (cursor == null || !cursor.moveToFirst()) {
            if (targetFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file);

                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } else {
            int idx = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // Appends the row id to the external images URI; for example, id 42 gives
            // .../images/media/42.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idx));
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    private static String uniqueFileUrl(String filePath, String filename, String fileExtension) {
        String uniqueName = filename + fileExtension;
        File file = new File(filePath, uniqueName);
        for (int i = 1; file.exists(); i++) {
            uniqueName = filename + i + fileExtension;
            file = new File(filePath, uniqueName);
        }

        String url = "";
        url += "file://" + filePath;
        url += File.separator;
        url += uniqueName;

        return url;
    }

    /**
     * Copies the descriptor's bytes into targetFile in 8 KB chunks, creating or truncating the
     * file. Both streams are closed in finally, and any IOException is logged and rethrown to the
     * caller, where copyPhotoToGallery deletes the file.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the wallpaper from the current page when WRITE_EXTERNAL_STORAGE is already granted.
     * Otherwise it asks for the permission, first showing a rationale dialog when the platform
     * says one is due. The grant arrives later in onRequestPermissionsResult, which resumes the
     * same wallpaper step for whichever page is current at that moment.
     */
    private void checkStoragePermissionThenSetWallpaper() {
        permissionRequestCode = PERMISSIONS_REQUEST_WRITE_STORAGE;
        boolean granted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShowRequestPermissionRationale) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK triggers the request; Cancel shares this listener and just
                        // closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery31911_Content.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };

                String fullMessage = getString(R.string.file_save_permission_request);
                showPermissionRationale(fullMessage, listener);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_STORAGE);
            }
        } else {
            int position = photoPager.getCurrentItem();
            setWallpaperFromAsset(position);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        photoPager.d = null;
        updateFragmentState(position, captionsShown, false);
    }

    /**
     * Applies caption visibility to the fragment at position and ignores positions outside the
     * adapter's range. The pager adapter's instantiateItem returns the existing fragment for the
     * page or creates one, and also records it in fragmentRefs.
     */
    private void updateFragmentState(int position, boolean show, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(show, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentState(position, captionsShown, false);
        updateFragmentState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery31911_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // The two unpinned detail styles are swapped for their pinned counterparts; any other
        // style from the base class passes through unchanged.
        int detailResId = super.getDetailOverridesResId();
        if (detailResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id, using the groups added in onCreateContextMenu: 1 for wallpaper
     * and 3 for share. Group 2 is consumed with no action. Each of these groups returns true even
     * when its feature flag is off, so the base class never handles them.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = photoPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionThenSetWallpaper();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareChooser = createShareChooser(position);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The saved caption state is read before the adapter is attached, so the first fragments the
     * pager creates are built with it. The receiver registered here is paired with the unregister
     * call in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showCaptions = true;
        setToolbarTitle(R.string.Gallery31911_activity_title);
        if (savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", showCaptions);
        }
        captionsShown = showCaptions;
        imageLoader = ImageLoader.get(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pagerAdapter = photoPagerAdapter;
        photoPager = findViewById(R.id.pager);
        // 16 dp converted to pixels for the current screen density; for example, 32 px at a
        // density of 2.0.
        int margin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        photoPager.setPageMargin(margin);
        photoPager.setAdapter(photoPagerAdapter);
        photoPager.setOnPageChangeListener(this);
        // A missing extra or a value of -1 leaves the pager on its first page. Passing false makes
        // the pager jump straight to the page instead of scrolling.
        if (useIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                photoPager.setCurrentItem(index, false);
            }
        }
        LinearLayout containerView = findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad.
        AdHelper.loadBanner(this, containerView, AdConfig.BannerPosition.CONTENT);
    }

    /**
     * The group ids here must match the cases in onContextItemSelected. Entries for disabled
     * features are left out.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * After inflating, removes the caption and wallpaper items when those features are off. When
     * sharing is on, it adds a share action that shows in the bar when there is room.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout containerView = findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, containerView, AdConfig.BannerPosition.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.share:
                Intent shareChooser = createShareChooser(photoPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermissionThenSetWallpaper();
                return true;
            case R.id.captions:
                // Flips the shared caption state and animates only the visible page. It then
                // applies the state without animation to every other fragment the adapter still
                // holds by weak reference. A fragment that was already collected picks the state
                // up from captionsShown when getItem builds it again.
                captionsShown = !captionsShown;
                int currentItem = photoPager.getCurrentItem();
                updateFragmentState(currentItem, captionsShown, true);
                int pageCount = pagerAdapter.getCount();
                for (int i = 0; i < pageCount; i++) {
                    // A page whose fragment was never created, or has been destroyed or collected,
                    // has no reference or an empty one and is skipped.
                    WeakReference<Fragment> refToCached = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment cachedFragment = refToCached != null ? (PhotoViewerFragment) refToCached.get() : null;
                    if (i != currentItem && cachedFragment != null) {
                        cachedFragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Only the storage request code is handled here. A denial, or an empty result array such as
     * when the request is interrupted, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_WRITE_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int position = photoPager.getCurrentItem();
            setWallpaperFromAsset(position);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the base class restores the fragments; it defaults to true when no
            // value was saved.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    private void showPermissionRationale(String fullMessage, DialogInterface.OnClickListener listener) {
        // Both buttons share the listener, which acts only on BUTTON_POSITIVE.
        new AlertDialog.Builder(this).setMessage(fullMessage)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset at position into app-private files under a name made of the current time in
     * milliseconds plus the asset's extension, such as <millis>.jpg. It returns an ACTION_SEND
     * intent carrying a content URI from FileProviderWrapper, with read permission granted. Any
     * failure while copying or building the URI is logged, the streams are closed, and null is
     * returned. Null is also returned when sharing is off or the position has no asset.
     */
    private Intent buildShareIntent(int position) {
        File photo;
        if (shareEnabled) {
            Intent shareFilePathIntent = new Intent(Intent.ACTION_SEND);
            shareFilePathIntent.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                String fileName = System.currentTimeMillis() + assetPath.substring(assetPath.lastIndexOf("."));
                photo = new File(getFilesDir(), fileName);
                InputStream fis = null;
                FileOutputStream fos = null;
                try {
                    fis = getAssets().open(assetPath);
                    byte[] b = new byte[1024];
                    fos = new FileOutputStream(photo);
                    while (true) {
                        int read = fis.read(b);
                        // The loop stops on any result of zero or less; read returns -1 at end of
                        // stream.
                        if (read <= 0) {
                            break;
                        }
                        fos.write(b, 0, read);
                    }
                    fos.close();
                    fis.close();
                    Context context = getApplicationContext();
                    // The authority is the package name with ".provider" appended.
                    String authority = getPackageName() + ".provider";
                    Uri photoUri = FileProviderWrapper.getUriForFile(
                            context,
                            authority,
                            photo
                    );
                    // Lets the receiving app read the content URI without holding a storage
                    // permission of its own.
                    shareFilePathIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareFilePathIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    return shareFilePathIntent;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a titled chooser. It returns null when sharing is off or the
     * intent could not be built, and callers skip startActivity in that case.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent intent = buildShareIntent(position);
            if (intent != null) {
                String title = getString(R.string.share_using);
                return Intent.createChooser(intent, title);
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path under the gallery folder; for example, entry "b.jpg"
     * gives Gallery31911/gallery_0/b.jpg. An index out of range, including -1, gives an empty
     * string, which callers treat as no photo.
     */
    private String getPhotoAssetPath(int position) {
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(R.array.Gallery31911_photo_files);
        boolean valid = position >= 0 && position < fileNames.length;
        if (valid) {
            String fileName = fileNames[position];
            if (fileName != "") {
                return "Gallery31911/gallery_0/" + fileName;
            }
        }
        return "";
    }

    /**
     * On API 9 and up, or when WallpaperSupport.isLegacy() is true, hands off to the attach-data
     * chooser path. Otherwise it streams the asset straight into WallpaperManager.
     * wallpaperPending is raised before the write so the change broadcast can report success, and
     * it is lowered again, with an error toast, if opening or writing fails.
     */
    private void setWallpaperFromAsset(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isLegacy()) {
                setWallpaperViaAttach(position);
            } else {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        Resources resources = getResources();
                        InputStream inputStream = resources.getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo into the public Pictures folder, finds or registers its MediaStore URI, and
     * offers it through an ACTION_ATTACH_DATA chooser so the user picks the app that sets it.
     * Nothing is started when no MediaStore URI is obtained.
     */
    private void setWallpaperViaAttach(int position) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                Uri targetUri = copyPhotoToGallery(position, wallpaperEnabled);
                File finalAttachFile = new File(targetUri.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, finalAttachFile);
                if (mediaUri != null) {
                    String mimeType = "image/*";
                    Intent attachPictureIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachPictureIntent.setDataAndType(mediaUri, "image/*");
                    attachPictureIntent.putExtra("mimeType", mimeType);
                    // Lets the chosen app read and write the content URI.
                    attachPictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachPictureIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasChooser()) {
                            WallpaperSupport.openChooser(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        Resources resources = getResources();
                                        InputStream inputStream = resources.getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                                // setting the wallpaper is given up silently
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo file array. fragmentRefs maps each
     * page position to a weak reference to the fragment last instantiated there, so the activity
     * can reach live pages without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Empties the reference but keeps the map entry, so a later lookup for a destroyed page
         * gets a reference whose get() returns null.
         */
        public final void destroyItem(ViewGroup container, int position, Object fragment) {
            super.destroyItem(container, position, fragment);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        /**
         * The page count is the length of the photo file array, read from resources again on every
         * call.
         */
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery31911_photo_files).length;
        }

        /**
         * Reads the file, title and caption at the same index from three parallel arrays, so the
         * title and caption arrays need at least as many entries as the file array. Each new
         * fragment starts with the current captionsShown.
         */
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();

            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery31911_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery31911_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery31911_photo_captions);
                if (files != null && titles != null && captions != null) {
                    String filePath = "Gallery31911/gallery_0/" + files[position];
                    String title = titles[position];
                    String caption = captions[position];
                    fragment = PhotoViewerFragment.newInstance(filePath, title, caption, captionsShown, imageLoader);
                }
            }
            return fragment;
        }

        /**
         * Runs for both newly built and retained pages. Any older reference at this position is
         * emptied and replaced with one to the fragment returned.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment ourFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(ourFragment));
            }
            return fragment;
        }
    }

    /**
     * Shows the success toast only when a wallpaper change arrives while wallpaperPending is set,
     * then clears the flag so later changes stay silent until the next write.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
