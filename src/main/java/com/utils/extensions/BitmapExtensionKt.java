/*
 * Two Bitmap helpers that take a RectF: one copies the region inside it out as a new bitmap, the
 * other paints that region solid red onto the bitmap in place.
 */
package com.utils.extensions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapExtensionKt {
   public static final Bitmap cropToRectF(Bitmap bitmap, RectF rectF) {
      Intrinsics.checkNotNullParameter(bitmap, "<this>");
      Intrinsics.checkNotNullParameter(rectF, "rectF");
      // Each edge is truncated to int before width and height are taken, so left 10.7 and right
      // 50.2 give x 10 and width 40; the region must lie inside the bitmap, or createBitmap
      // throws.
      bitmap = Bitmap.createBitmap(
         bitmap, (int)rectF.left, (int)rectF.top, (int)rectF.right - (int)rectF.left, (int)rectF.bottom - (int)rectF.top
      );
      Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
      return bitmap;
   }

   public static final void drawRedSquare(Bitmap bitmap, RectF rectF) {
      Intrinsics.checkNotNullParameter(bitmap, "<this>");
      Intrinsics.checkNotNullParameter(rectF, "rectF");
      // Draws into the given bitmap, which must therefore be mutable.
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      // With FILL style the whole rectangle is painted over, not just its outline.
      paint.setColor(Color.RED);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom), paint);
   }
}
