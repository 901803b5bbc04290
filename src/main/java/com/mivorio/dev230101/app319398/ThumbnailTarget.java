/*
 * Pairs an image view with the asset path it was bound to when a load began. The view's tag holds
 * the current binding, and clearing it after the image is set marks the view as filled.
 */
package com.mivorio.dev230101.app319398;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Receives a loaded image for a view, which may since have been bound to another path. */
public class ThumbnailTarget {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailTarget(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    /** Sets the image only while the view's tag still names this target's path. */
    void onLoaded(BitmapDrawable drawable) {
        // Calling equals on the path also covers a null tag, so a view that was cleared or rebound
        // is left alone.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
