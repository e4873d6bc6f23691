/*
 * Provides default bodies for VectorizedDurationBasedAnimationSpec. The total time in nanoseconds
 * comes from its millisecond delay plus duration. The end velocity is delegated to d_2.a, and the
 * boolean query to f.a; b and c are thin forwards.
 */
package androidx.compose.animation.core;

public abstract class e {
    /**
     * The vectors pass through c.q, but the result depends only on the spec's delay and duration.
     * For example, a 100 ms delay and 300 ms duration give 400 * 1000000 = 400000000 ns.
     */
    public static long a(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        com.bumptech.glide.c.q(initialValue, "initialValue");
        com.bumptech.glide.c.q(targetValue, "targetValue");
        com.bumptech.glide.c.q(initialVelocity, "initialVelocity");
        // milliseconds to nanoseconds
        return (vectorizedDurationBasedAnimationSpec.getDelayMillis() + vectorizedDurationBasedAnimationSpec.getDurationMillis()) * 1000000L;
    }

    public static long b(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return a(vectorizedDurationBasedAnimationSpec, initialValue, targetValue, initialVelocity);
    }

    public static AnimationVector c(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return d_2.a(vectorizedDurationBasedAnimationSpec, initialValue, targetValue, initialVelocity);
    }

    /**
     * Returns f.a's answer, which is the constant false.
     */
    public static boolean d(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec) {
        return f.a(vectorizedDurationBasedAnimationSpec);
    }
}
