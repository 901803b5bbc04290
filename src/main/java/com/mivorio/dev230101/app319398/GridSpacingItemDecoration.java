/*
 * Converts the dp spacing to pixels once and gives every tile the same inset on all four sides.
 */
package com.mivorio.dev230101.app319398;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts the given spacing, in dp, between the grid's tiles: half of it on each side of a tile. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingItemDecoration(Context context, float dp) {
        // Example: 8 dp at density 2 is 16 px, halved to 8. Two neighbouring insets add back to 16
        // px between tiles, while the outer edges get only 8.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
