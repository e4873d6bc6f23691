/*
 * Picks an EGL connection implementation from the type of the shared context given, using the
 * EGL14 variant when no context is given.
 */
package org.webrtc;

public abstract class EglConnectionFactory {
    public static EglBase.EglConnection createEglConnection(EglBase.Context context, int[] attributes) {
        // A null context takes the EGL14 path; createEgl10Connection is not reached from this
        // method.
        if (context == null) {
            return EglConnectionFactory.createEgl14Connection(attributes);
        }
        if (context instanceof EglBase14.Context) {
            // The raw context becomes the first constructor argument, where the context-free
            // factories pass null.
            return new EglBase14Impl.EglConnection(((EglBase14.Context) context).getRawContext(), attributes);
        }
        if (context instanceof EglBase10.Context) {
            return new EglBase10Impl.EglConnection(((EglBase10.Context) context).getRawContext(), attributes);
        }
        // Any other Context subtype is rejected rather than falling back to a default.
        throw new IllegalArgumentException("Unrecognized Context");
    }

    public static EglBase.EglConnection createEgl10Connection(int[] attributes) {
        return new EglBase10Impl.EglConnection(null, attributes);
    }

    public static EglBase.EglConnection createEgl14Connection(int[] attributes) {
        return new EglBase14Impl.EglConnection(null, attributes);
    }
}
