/*
 * Adapts a fixed radius to Material's CornerSize interface for updateCorners, forwarding each
 * request to one of four functions in CardViewExtensionKt chosen by index.
 */
package com.utils.extensions;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

public final class CornerSizeSelector implements CornerSize {
   // 0 bottom-left, 1 bottom-right, 2 top-left, otherwise top-right
   private final int index;
   private final float size;

   public CornerSizeSelector(float size, int index) {
      this.index = index;
      this.size = size;
   }

   @Override
   public final float getCornerSize(RectF rect) {
      // All four targets return size unchanged and ignore rect, so every index gives the same
      // number; any index above 2, or a negative one, goes to the top-right function.
      switch (this.index) {
         case 0:
            return CardViewExtensionKt.bottomLeftCornerSize(this.size, rect);
         case 1:
            return CardViewExtensionKt.bottomRightCornerSize(this.size, rect);
         case 2:
            return CardViewExtensionKt.topLeftCornerSize(this.size, rect);
         default:
            return CardViewExtensionKt.topRightCornerSize(this.size, rect);
      }
   }
}
