/*
 * Builds one viewer page from its arguments bundle: asset path, title, caption and whether the
 * caption panel shows. The photo comes from ImageLoader, either at once from its cache or later
 * through a ThumbnailTarget that checks the view's tag. setCaptionsVisible writes the flag back
 * into the arguments, so a view made later, or after recreation, starts in the same caption state.
 */
package com.mivorio.dev230101.app319398;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo viewer: the photo, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private ImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown,
                                                  ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The loader sits in a plain field, not the bundle. A fragment the system recreates has
        // none, so onCreateView falls back to the shared loader.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Reads the stored flag, so a page built after a toggle matches the pages already shown.
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Registers the photo itself, so a long press on the photo reaches the activity's context
        // menu.
        registerForContextMenu(photo);
        if (imageLoader == null) {
            imageLoader = ImageLoader.get(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag is set before loading so that a late result can check the view still shows this
        // path.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.load(path, new ThumbnailTarget(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit clears the tag, so a target still pending for this view drops its
            // result.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view, so that afterwards setCaptionsVisible only updates the
        // arguments.
        captionPanel = null;
    }

    /** Shows or hides the title and caption; kept for the view when it is not made yet. */
    public void setCaptionsVisible(boolean show, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, show);
        if (captionPanel != null) {
            captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (animate) {
                // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over the platform's
                // short animation time.
                Animation fade = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionPanel.startAnimation(fade);
            }
        }
    }
}
