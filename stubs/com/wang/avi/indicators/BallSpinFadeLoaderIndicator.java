// Stand-in for com.wang.avi.indicators.BallSpinFadeLoaderIndicator of AVLoadingIndicatorView
// (com.wang.avi, not served by any registry). Written from the app's callers.
package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/** Eight balls on a circle; a wave of size and brightness runs round it once a second. */
public class BallSpinFadeLoaderIndicator extends Indicator {
    private static final int BALLS = 8;
    private float phase;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float size = Math.min(getBounds().width(), getBounds().height());
        float ballRadius = size / 10f, ringRadius = size / 2f - ballRadius;
        int alpha = paint.getAlpha();
        for (int i = 0; i < BALLS; i++) {
            // 1 for the ball the wave is at, falling to 0.3 for the one it passed longest ago
            float age = ((phase * BALLS - i) % BALLS + BALLS) % BALLS / BALLS;
            float level = 1f - 0.7f * age;
            double angle = 2 * Math.PI * i / BALLS;
            paint.setAlpha((int) (alpha * level));
            canvas.drawCircle(getBounds().exactCenterX() + ringRadius * (float) Math.cos(angle),
                    getBounds().exactCenterY() + ringRadius * (float) Math.sin(angle), ballRadius * level, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> phase = (float) animation.getAnimatedValue());
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        animators.add(animator);
        return animators;
    }
}
