/*
 * Runnable that routes a stored target and payload to one of six static calls by kind, casting
 * both to the types that call expects. This lets one class carry deferred work for texture
 * buffers, EglRenderer, VideoFileRenderer and VideoSource.
 */
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(int mode, Object target, Object payload) {
        this.kind = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // A target or payload of the wrong type for its kind fails with ClassCastException when
        // run executes, not when the runnable is built.
        Object payload = this.payload;
        Object target = this.target;
        // Kinds 0 through 4 each return from their case; any other kind, for example 5, falls out
        // of the switch to the VideoSource call.
        switch (this.kind) {
            case 0: {
                TextureBufferImpl.b((TextureBufferImpl) target, (TextureBufferImpl.RefCountMonitor) payload);
                return;
            }
            case 1: {
                EglRenderer.e((EglRenderer) target, (CountDownLatch) payload);
                return;
            }
            case 2: {
                EglRenderer.a((EglRenderer) target, (Runnable) payload);
                return;
            }
            case 3: {
                VideoFileRenderer.c((VideoFileRenderer) target, (CountDownLatch) payload);
                return;
            }
            case 4: {
                VideoFileRenderer.b((VideoFileRenderer) target, (VideoFrame) payload);
                return;
            }
        }
        VideoSource.c((VideoSource) target, (VideoFrame) payload);
    }
}
