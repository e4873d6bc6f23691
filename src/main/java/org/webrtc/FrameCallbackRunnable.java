/*
 * Choreographer frame callback that passes each frame time to RenderSynchronizer.b for its stored
 * synchronizer.
 */
package org.webrtc;

import android.view.Choreographer;

public final class FrameCallbackRunnable implements Choreographer.FrameCallback {
    public final RenderSynchronizer synchronizer;
    public final int mode;

    public FrameCallbackRunnable(RenderSynchronizer synchronizer, int mode) {
        this.mode = mode;
        this.synchronizer = synchronizer;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        RenderSynchronizer renderSynchronizer = this.synchronizer;
        // Mode 0 returns from its case, and any other mode falls to the call after the switch;
        // both pass frameTimeNanos to the same member.
        switch (this.mode) {
            case 0: {
                RenderSynchronizer.b(renderSynchronizer, frameTimeNanos);
                return;
            }
        }
        RenderSynchronizer.b(renderSynchronizer, frameTimeNanos);
    }
}
