/*
 * Runnable that performs one deferred teardown step on a stored target, with the mode choosing
 * both the target's type and the call. Modes 3, 4 and 6 act directly by releasing an EGL
 * connection, releasing an I420 buffer or counting down a latch; the other modes call static
 * members of the target's class.
 */
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public final class ReleaseRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public ReleaseRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Modes 0 to 6 each return; any other value, such as 7, falls out of the switch and treats
        // the target as a VideoFileRenderer.
        switch (this.mode) {
            case 0: {
                EglBase10Impl.EglConnection.a((EglBase10Impl.EglConnection) this.target);
                return;
            }
            case 1: {
                EglBase14Impl.EglConnection.a((EglBase14Impl.EglConnection) this.target);
                return;
            }
            case 2: {
                EglRenderer.b((EglRenderer) this.target);
                return;
            }
            case 3: {
                ((EglBase.EglConnection) this.target).release();
                return;
            }
            case 4: {
                ((VideoFrame.I420Buffer) this.target).release();
                return;
            }
            case 5: {
                ScreenCapturerAndroid.a((ScreenCapturerAndroid) this.target);
                return;
            }
            case 6: {
                ((CountDownLatch) this.target).countDown();
                return;
            }
        }
        VideoFileRenderer.a((VideoFileRenderer) this.target);
    }
}
