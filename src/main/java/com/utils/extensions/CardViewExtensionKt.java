/*
 * Rounds the corners of MaterialCardView items so that a list, or a grid of left and right pairs,
 * reads as blocks split at a divider position. calculateCorner picks which of the four corners get
 * the radius from the position, the item count and the divider, then calls updateCorners.
 * updateCorners builds a ShapeAppearanceModel whose corners are CornerSizeSelector objects. Each
 * selector calls back into one of the four corner-size functions here, and each of these returns
 * the radius whatever the card's bounds are.
 */
package com.utils.extensions;

import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class CardViewExtensionKt {
   /**
    * Each corner-size function returns size whatever rect is, so the radius stays fixed as the
    * card resizes; CornerSizeSelector picks one by its index.
    */
   public static float topRightCornerSize(float size, RectF rect) {
      return updateCorners$lambda$3(size, rect);
   }

   public static float topLeftCornerSize(float size, RectF rect) {
      return updateCorners$lambda$2(size, rect);
   }

   public static float bottomRightCornerSize(float size, RectF rect) {
      return updateCorners$lambda$1(size, rect);
   }

   /**
    * Returns true exactly when the card gets at least one rounded bottom corner, meaning it closes
    * a block. dividerPosition is the index of the last item before the break, and -1 means no
    * break.
    */
   public static final boolean calculateCorner(MaterialCardView view, float radius, int itemCount, int position, boolean isGrid, int dividerPosition) {
      Intrinsics.checkNotNullParameter(view, "<this>");
      // In grid mode, 6 items with no divider give 0 and 1 the top outer corners and 4 and 5 the
      // bottom outer corners, while 2 and 3 stay square.
      if (isGrid) {
         if (position == 0 && itemCount == 1) {
            updateCorners(view, radius, radius, radius, radius);
            return true;
         } else if (position == 0 && itemCount > 2) {
            if (dividerPosition == -1) {
               updateCorners(view, radius, 0.0F, 0.0F, 0.0F);
               return false;
            } else if (dividerPosition < 2) {
               updateCorners(view, radius, 0.0F, radius, 0.0F);
               return true;
            } else {
               updateCorners(view, radius, 0.0F, 0.0F, 0.0F);
               return false;
            }
         } else if (position == 1 && itemCount > 2) {
            if (dividerPosition == -1) {
               updateCorners(view, 0.0F, radius, 0.0F, 0.0F);
               return false;
            } else if (dividerPosition < 2) {
               updateCorners(view, 0.0F, radius, 0.0F, radius);
               return true;
            } else {
               updateCorners(view, 0.0F, radius, 0.0F, 0.0F);
               return false;
            }
         } else if (position != dividerPosition - 1 && position != dividerPosition) {
            if (dividerPosition + 1 == position) {
               updateCorners(view, radius, 0.0F, 0.0F, 0.0F);
               return false;
            } else if (dividerPosition + 2 == position) {
               updateCorners(view, 0.0F, radius, 0.0F, 0.0F);
               return false;
            } else if (position == itemCount - 2) {
               updateCorners(view, 0.0F, 0.0F, radius, 0.0F);
               return true;
            } else if (position == itemCount - 1) {
               updateCorners(view, 0.0F, 0.0F, 0.0F, radius);
               return true;
            } else {
               view.setRadius(0.0F);
               return false;
            }
         } else if (position % 2 != 0) {
            updateCorners(view, 0.0F, 0.0F, 0.0F, radius);
            return true;
         } else {
            updateCorners(view, 0.0F, 0.0F, radius, 0.0F);
            return true;
         }
      } else if (position == 0 && itemCount == 1) {
         updateCorners(view, radius, radius, radius, radius);
         return true;
      } else if (dividerPosition == position) {
         updateCorners(view, 0.0F, 0.0F, radius, radius);
         return true;
      } else if (position == itemCount - 1) {
         updateCorners(view, 0.0F, 0.0F, radius, radius);
         return true;
      } else if (position == 0) {
         updateCorners(view, radius, radius, 0.0F, 0.0F);
         return false;
      } else if (position == dividerPosition + 1) {
         updateCorners(view, radius, radius, 0.0F, 0.0F);
         return false;
      } else {
         view.setRadius(0.0F);
         return false;
      }
   }

   public static float bottomLeftCornerSize(float size, RectF rect) {
      return updateCorners$lambda$0(size, rect);
   }

   private static final float updateCorners$lambda$0(float $size, RectF rect) {
      Intrinsics.checkNotNullParameter(rect, "it");
      return $size;
   }

   private static final float updateCorners$lambda$1(float $size, RectF rect) {
      Intrinsics.checkNotNullParameter(rect, "it");
      return $size;
   }

   private static final float updateCorners$lambda$2(float $size, RectF rect) {
      Intrinsics.checkNotNullParameter(rect, "it");
      return $size;
   }

   private static final float updateCorners$lambda$3(float $size, RectF rect) {
      Intrinsics.checkNotNullParameter(rect, "it");
      return $size;
   }

   public static final void updateCorners(MaterialCardView view, float topLeft, float topRight, float bottomLeft, float bottomRight) {
      Intrinsics.checkNotNullParameter(view, "<this>");
      // Starts from a default model and sets all four corners on each call, so any corner not
      // asked for gets size 0 and earlier rounding is replaced; the family argument 0 is the
      // rounded corner family.
      final ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel().toBuilder();
      Intrinsics.checkNotNullExpressionValue(builder, "toBuilder(...)");
      builder.setBottomLeftCorner(0, new CornerSizeSelector(bottomLeft, 0));
      builder.setBottomRightCorner(0, new CornerSizeSelector(bottomRight, 1));
      builder.setTopLeftCorner(0, new CornerSizeSelector(topLeft, 2));
      builder.setTopRightCorner(0, new CornerSizeSelector(topRight, 3));
      view.setShapeAppearanceModel(builder.build());
   }
}
