// Stand-in for com.bosphere.fadingedgelayout.FadingEdgeLayout (android-fadingedgelayout, not
// served by any registry). Written from the app's callers.
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children fade out towards its edges: over the given length (px) at each
 * edge their alpha goes from 0 at the edge to full.
 */
public class FadingEdgeLayout extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private int fadeTop, fadeLeft, fadeBottom, fadeRight;

    public FadingEdgeLayout(Context context) {
        this(context, null);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes are ignored in this stub; the real layout reads its fade edges and sizes from
     * them.
     */
    public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        fadeTop = Math.max(0, top);
        fadeLeft = Math.max(0, left);
        fadeBottom = Math.max(0, bottom);
        fadeRight = Math.max(0, right);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (fadeTop + fadeLeft + fadeBottom + fadeRight == 0 || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        fade(canvas, 0, 0, 0, fadeTop, 0, 0, w, fadeTop);
        fade(canvas, 0, h, 0, h - fadeBottom, 0, h - fadeBottom, w, h);
        fade(canvas, 0, 0, fadeLeft, 0, 0, 0, fadeLeft, h);
        fade(canvas, w, 0, w - fadeRight, 0, w - fadeRight, 0, w, h);
        canvas.restoreToCount(layer);
    }

    /** Masks the rect with a gradient from transparent at (x0,y0) to opaque at (x1,y1). */
    private void fade(Canvas canvas, int x0, int y0, int x1, int y1, int left, int top, int right, int bottom) {
        if (right <= left || bottom <= top) return;
        maskPaint.setShader(new LinearGradient(x0, y0, x1, y1, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, maskPaint);
    }
}
