/*
 * Bridges a Choreographer frame callback to a helper that receives the frame time in nanoseconds
 * and the wrapped Runnable.
 */
package androidx.profileinstaller;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable runnable;

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        ProfileInstallerInitializer.Choreographer16Impl.a(frameTimeNanos, this.runnable);
    }

    public FrameCallbackAdapter(Runnable runnable) {
        this.runnable = runnable;
    }
}
