/*
 * A RecyclerView that drops its adapter whenever it leaves its window; the three constructors only
 * forward to the matching superclass constructors.
 */
package com.mivorio.dev230101.app319398;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
   public DetachingRecyclerView(Context context) {
      super(context);
   }

   public DetachingRecyclerView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Passing true makes swapAdapter remove and recycle the current item views rather than keep
      // them.
      swapAdapter(null, true);
   }
}
