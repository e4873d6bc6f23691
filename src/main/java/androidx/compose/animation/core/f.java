/*
 * Provides default bodies for VectorizedFiniteAnimationSpec: a boolean query that answers false
 * for any spec, and the end velocity via d_2.a.
 */
package androidx.compose.animation.core;

public abstract class f {
    /**
     * Never reads its argument; c here and e.d both end up here.
     */
    public static boolean a(VectorizedFiniteAnimationSpec vectorizedFiniteAnimationSpec) {
        return false;
    }

    public static AnimationVector b(VectorizedFiniteAnimationSpec vectorizedFiniteAnimationSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        return d_2.a(vectorizedFiniteAnimationSpec, initialValue, targetValue, initialVelocity);
    }

    public static boolean c(VectorizedFiniteAnimationSpec vectorizedFiniteAnimationSpec) {
        return a(vectorizedFiniteAnimationSpec);
    }
}
