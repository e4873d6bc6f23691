/*
 * onCreateAnimators supplies one endless linear animator whose updates store the start angle in
 * degrees. Each draw reads that angle to stroke a round-capped arc, so the field is the only state
 * the two share.
 */
package indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * The search logo's spinner: a three-quarter ring of the given line width that turns once a
 * second inside the indicator's bounds.
 */
public final class SearchIndicator extends Indicator {
    private final float lineWidth;
    private float degrees;

    public SearchIndicator(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Half the stroke lies outside the path, so insetting by lineWidth/2 keeps it in bounds:
        // bounds 0..100 with width 8 give a ring from 4 to 96.
        float inset = lineWidth / 2;
        RectF ring = new RectF(getBounds().left + inset, getBounds().top + inset, getBounds().right - inset, getBounds().bottom - inset);
        // Sweeping 270 degrees leaves a 90-degree gap, and false draws the arc with no lines to
        // the centre.
        canvas.drawArc(ring, degrees, 270f, false, paint);
        paint.setStyle(style);
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> degrees = (float) animation.getAnimatedValue());
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        animators.add(animator);
        return animators;
    }
}
