/*
 * A ViewPager whose only addition is a package-visible field for the touched page view. Both
 * constructors just pass their arguments through.
 */
package com.mivorio.dev230101.app319398;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo viewer's pager. */
public class PhotoViewPager extends ViewPager {
    /** The page view that last held the touch; the viewer clears it when another page is selected. */
    View d;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
