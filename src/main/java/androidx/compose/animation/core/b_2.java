/*
 * Supplies static helper bodies for FloatAnimationSpec. The end velocity comes from asking the
 * spec for its duration and then for the velocity at that time. Vectorizing builds a
 * VectorizedFloatAnimationSpec around the same float spec. Methods d and e only forward to a and
 * c.
 */
package androidx.compose.animation.core;

public abstract class b_2 {
    /**
     * The same three floats go to both calls, so the velocity is sampled at the exact end time
     * that this start, target and velocity produce.
     */
    public static float a(FloatAnimationSpec floatAnimationSpec, float initialValue, float targetValue, float initialVelocity) {
        return floatAnimationSpec.getVelocityFromNanos(floatAnimationSpec.getDurationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity);
    }

    public static VectorizedAnimationSpec b(FloatAnimationSpec floatAnimationSpec, TwoWayConverter converter) {
        return floatAnimationSpec.vectorize_2(converter);
    }

    /**
     * The returned spec wraps floatAnimationSpec alone; the converter is used only by the c.q
     * call.
     */
    public static VectorizedFloatAnimationSpec c(FloatAnimationSpec floatAnimationSpec, TwoWayConverter converter) {
        com.bumptech.glide.c.q(converter, "converter");
        return new VectorizedFloatAnimationSpec<>(floatAnimationSpec);
    }

    public static float d(FloatAnimationSpec floatAnimationSpec, float initialValue, float targetValue, float initialVelocity) {
        return a(floatAnimationSpec, initialValue, targetValue, initialVelocity);
    }

    public static VectorizedFloatAnimationSpec e(FloatAnimationSpec floatAnimationSpec, TwoWayConverter converter) {
        return c(floatAnimationSpec, converter);
    }
}
