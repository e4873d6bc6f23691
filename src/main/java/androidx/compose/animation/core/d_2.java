/*
 * Computes the velocity a VectorizedAnimationSpec has at its end. The spec's getDurationNanos
 * result for the given vectors is passed straight back into getVelocityFromNanos. Both e and f
 * reuse a as their shared body, and b only forwards.
 */
package androidx.compose.animation.core;

public abstract class d_2 {
    public static AnimationVector a(VectorizedAnimationSpec vectorizedAnimationSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        com.bumptech.glide.c.q(initialValue, "initialValue");
        com.bumptech.glide.c.q(targetValue, "targetValue");
        com.bumptech.glide.c.q(initialVelocity, "initialVelocity");
        // All three vectors go to both calls, so the duration and the velocity are read for the
        // same input.
        return vectorizedAnimationSpec.getVelocityFromNanos(vectorizedAnimationSpec.getDurationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity);
    }

    public static AnimationVector b(VectorizedAnimationSpec vectorizedAnimationSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return a(vectorizedAnimationSpec, initialValue, targetValue, initialVelocity);
    }
}
