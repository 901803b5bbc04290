/*
 * Loads asset images as bitmaps through Glide and keeps each decoded drawable in a 32-entry LRU
 * cache keyed by asset path. On a hit the caller gets the drawable back at once. On a miss it gets
 * null, and the drawable arrives later through the ThumbnailTarget once it is in the cache. Only
 * one instance is kept, tied to the application context.
 */
package com.mivorio.dev230101.app319398;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Loads the app's asset images through Glide and keeps the decoded ones for the next request. */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;
    /**
     * With the default sizeOf, LruCache counts entries, so the limit is 32 drawables whatever
     * their byte size.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(32);

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader get(Context context) {
        // A new instance replaces the old one when the application context differs, and it only
        // ever holds the application context, never the activity passed in.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** Returns the drawable at once when it is decoded already; else null, and the target gets it later. */
    public BitmapDrawable load(final String assetPath, final ThumbnailTarget target) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // Paths are relative to the assets folder. Each miss starts a new Glide load, even
            // when a load for the same path is already under way.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                            // The drawable goes into the cache before the target hears of it, so a
                            // request made from onLoaded already hits.
                            cache.put(assetPath, loaded);
                            target.onLoaded(loaded);
                        }
                    });
        }
        return drawable;
    }
}
