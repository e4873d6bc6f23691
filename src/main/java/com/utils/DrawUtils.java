/*
 * Builds rounded-rectangle geometry and backgrounds: a Path with curved corners for a given rect,
 * and a layered rounded-rect drawable whose shadow offset follows a gravity. Both methods are
 * static and keep no state. generateBackgroundWithShadow also switches the given view to a
 * software layer.
 */
package com.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

public class DrawUtils {

    /**
     * Traces the outline clockwise from just right of the top-left corner, cutting each corner by
     * rx horizontally and ry vertically with a quad curve whose control point is the sharp corner.
     * For example, rect 0,0,100,50 with radius 10,10 starts at (10,0), runs to (90,0), then curves
     * to (100,10).
     */
    public static Path getRoundedRectPathWithCornerSize(Point radius, Rect rect) {
        float rx = radius.x;
        float ry = radius.y;

        Point p0 = new Point(rect.left, rect.top);
        Point p1 = new Point(rect.right, rect.top);
        Point p2 = new Point(rect.right, rect.bottom);
        Point p3 = new Point(rect.left, rect.bottom);

        Path path = new Path();
        path.moveTo(p0.x + rx, p0.y);
        path.lineTo(p1.x - rx, p1.y);
        path.quadTo(p1.x, p1.y, p1.x, p1.y + ry);
        path.lineTo(p2.x, p2.y - ry);
        path.quadTo(p2.x, p2.y, p2.x - rx, p2.y);
        path.lineTo(p3.x + rx, p3.y);
        path.quadTo(p3.x, p3.y, p3.x, p3.y - ry);
        path.lineTo(p0.x, p0.y + ry);
        path.quadTo(p0.x, p0.y, p0.x + rx, p0.y);
        path.close();
        return path;
    }

    public static Drawable generateBackgroundWithShadow(View view, @ColorRes int backgroundColor,
                                                        @DimenRes int cornerRadius, @ColorRes int shadowColor, @DimenRes int elevation, int gravityElevation) {
        // The dimension and color ids are resolved through the view's context, so they must exist
        // in its resources or the lookups throw.
        float cornerRadiusFloat = view.getContext().getResources().getDimension(cornerRadius);
        float elevationFloat = view.getContext().getResources().getDimension(elevation);
        int shadowColorInt = ContextCompat.getColor(view.getContext(), shadowColor);
        int backgroundColorInt = ContextCompat.getColor(view.getContext(), backgroundColor);

        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, all
        // equal here.
        float[] outerRadii = new float[]{cornerRadiusFloat, cornerRadiusFloat, cornerRadiusFloat, cornerRadiusFloat, cornerRadiusFloat, cornerRadiusFloat, cornerRadiusFloat, cornerRadiusFloat};

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShadowLayer(cornerRadiusFloat, 0.0f, 0.0f, Color.TRANSPARENT);

        // The elevation in pixels is truncated to an int, and that value drives both the padding
        // and the shadow offset.
        int paddingValue = (int) elevationFloat;
        Rect padding = new Rect();
        int gravityExtraHeight = 0;
        // TOP doubles the top padding and shifts the shadow up by a third of the elevation. CENTER
        // pads evenly with no shift. Any other gravity doubles the bottom padding and shifts the
        // shadow down. For example, 9 px with BOTTOM gives padding 9,9,9,18 and a shadow dy of 3.
        switch (gravityElevation) {
            case Gravity.TOP:
                padding.left = paddingValue;
                padding.right = paddingValue;
                padding.top = paddingValue * 2;
                padding.bottom = paddingValue;
                gravityExtraHeight = paddingValue * -1 / 3;
                break;
            default:
                padding.left = paddingValue;
                padding.right = paddingValue;
                padding.top = paddingValue;
                padding.bottom = paddingValue * 2;
                gravityExtraHeight = paddingValue / 3;
                break;
            // Java matches switch cases by value, not by position, so CENTER is still reached even
            // though it is written after default.
            case Gravity.CENTER:
                padding.left = paddingValue;
                padding.right = paddingValue;
                padding.top = paddingValue;
                padding.bottom = paddingValue;
                break;
        }

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(padding);
        shapeDrawable.getPaint().setColor(backgroundColorInt);
        // The shadow blur is a third of the corner radius, and its y offset is the value chosen by
        // the gravity switch.
        shapeDrawable.getPaint().setShadowLayer(cornerRadiusFloat / 3, 0, gravityExtraHeight, shadowColorInt);
        // The whole view switches to a software layer drawn with this paint, which affects how the
        // entire view renders, not just this background.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
        shapeDrawable.setShape(new RoundRectShape(outerRadii, null, null));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
        int elevationY = paddingValue * 2;
        // Insets the single layer by the elevation on the left and right and by twice it on the
        // top and bottom, whatever the gravity, leaving room around the shape for the shadow.
        layerDrawable.setLayerInset(0, paddingValue, elevationY, paddingValue, elevationY);
        return layerDrawable;
    }
}
