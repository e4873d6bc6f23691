/*
 * Tests whether a Transition.Segment runs between two given states, and b forwards to a.
 */
package androidx.compose.animation.core;

public abstract class c {
    public static boolean a(Transition.Segment segment, Object initialState, Object targetState) {
        // The && short-circuits, so the target pair is checked only when the initial pair passes
        // c.e.
        return com.bumptech.glide.c.e(initialState, segment.getInitialState()) && com.bumptech.glide.c.e(targetState, segment.getTargetState());
    }

    public static boolean b(Transition.Segment segment, Object initialState, Object targetState) {
        return a(segment, initialState, targetState);
    }
}
