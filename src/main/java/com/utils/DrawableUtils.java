/*
 * Produces chat-bubble drawables, each a filled round rect plus a triangular tail on the left or
 * right, and press-state backgrounds for buttons. Each bubble is an anonymous Drawable that
 * rebuilds its paint and shape on every draw call. The Point variants size the bubble from the
 * given point, while the three-argument right bubble follows the canvas clip bounds. The ripple
 * and state-list helpers build framework drawables and keep no state.
 */
package com.utils;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.Nullable;

import java.util.Arrays;

public class DrawableUtils {
    /**
     * Draws from the canvas origin rather than within getBounds, so the point sets the far corner
     * of the bubble; the body starts half the tail size in from the left so the tail can stick
     * out.
     */
    public static Drawable drawLeftBubble(Point point, int triagle, int corner, int color_light, boolean triangleVisible) {
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color_light);

                // For example, point 200,80 with triagle 10 gives a body spanning x 5 to 200 and y
                // 0 to 80.
                Rect rect = new Rect(triagle / 2, 0, point.x, point.y);
                RectF rectF = new RectF(rect);
                canvas.drawRoundRect(rectF, corner, corner, paint);

                if (triangleVisible) {
                    Path path = new Path();
                    path.moveTo(0, 0);
                    // The tail is a right triangle running from the top-left corner down to (2t,
                    // 2t+5) and back along the top; with triagle 10 it reaches (20,25).
                    path.lineTo(triagle * 2, triagle * 2 + 5);
                    path.lineTo(triagle * 2, 0);
                    path.lineTo(0, 0);
                    path.close();
                    canvas.drawPath(path, paint);
                }
            }

            // Alpha and color filters are not applied, so setAlpha and tinting have no visible
            // effect on the bubble.
            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                // Returns 0, the value of PixelFormat.UNKNOWN, rather than declaring the bubble
                // opaque or translucent.
                return 0;
            }
        };
    }

    /**
     * Mirrors the left bubble on the right edge, but takes its size from the canvas clip bounds at
     * each draw instead of a fixed point, and always draws the tail.
     */
    public static Drawable drawRightBubble(int triagle, int corner, int color_light) {
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // The clip can be smaller than the view during a partial redraw, and the body and
                // tail then follow that narrower rect.
                Rect bounds = canvas.getClipBounds();
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color_light);

                // The body stops half the tail size before the right edge; for example, right 300
                // with triagle 10 gives a body from 0 to 295.
                Rect rect = new Rect(0, 0, bounds.right - triagle / 2, bounds.bottom);
                RectF rectF = new RectF(rect);
                canvas.drawRoundRect(rectF, corner, corner, paint);

                Path path = new Path();
                path.moveTo(bounds.right, 0);
                path.lineTo(bounds.right - triagle * 2, triagle * 2 + 5);
                path.lineTo(bounds.right - triagle * 2, 0);
                path.lineTo(bounds.right, 0);
                path.close();
                canvas.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
    }

    /**
     * Fixed-size right bubble with an optional tail, taking the same parameters as drawLeftBubble.
     */
    public static Drawable drawRightBubble(Point point, int triagle, int corner, int color_light, boolean triangleVisible) {
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color_light);

                // For example, point 200,80 with triagle 10 gives a body from x 0 to 195, with the
                // tail running from (200,0) to (180,25).
                Rect rect = new Rect(0, 0, point.x - triagle / 2, point.y);
                RectF rectF = new RectF(rect);
                canvas.drawRoundRect(rectF, corner, corner, paint);

                if (triangleVisible) {
                    Path path = new Path();
                    path.moveTo(point.x, 0);
                    path.lineTo(point.x - triagle * 2, triagle * 2 + 5);
                    path.lineTo(point.x - triagle * 2, 0);
                    path.lineTo(point.x, 0);
                    path.close();
                    canvas.drawPath(path, paint);
                }
            }

            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
    }

    /**
     * The ripple uses pressedColor and has a null content layer, so nothing draws at rest; a
     * rounded-rect mask of the given radius bounds the ripple.
     */
    public static Drawable getAdaptiveRippleDrawable(int normalColor, int pressedColor, int buttonCornerRadius) {
        // RippleDrawable uses only the mask's alpha, so any opaque color works here.
        int colorEdit = Color.parseColor("#000000");

        return new RippleDrawable(ColorStateList.valueOf(pressedColor),
                null,
                getRippleMask(colorEdit, buttonCornerRadius));
    }

    private static Drawable getRippleMask(int color, int radiusPixels) {
        float[] outerRadii = new float[8];
        // Puts the same value in all eight corner radii so every corner is rounded equally.
        Arrays.fill(outerRadii, radiusPixels);

        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }

    /**
     * A StateListDrawable picks the first state set that matches, in the order added. Pressed,
     * focused and activated show pressedColor, and the empty set, added last, is the fallback;
     * moving it first would make it match every state.
     */
    public static StateListDrawable getStateListDrawable(int normalColor, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        states.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        states.addState(new int[]{}, new ColorDrawable(normalColor));
        return states;
    }
}
