/*
 * Runnable for an EglThread that calls its static member b when mode is 0 and c for any other
 * mode.
 */
package org.webrtc;

public final class EglThreadRunnable implements Runnable {
    public final int mode;
    public final EglThread thread;

    public EglThreadRunnable(EglThread thread, int mode) {
        this.mode = mode;
        this.thread = thread;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                EglThread.c(this.thread);
                return;
            }
            case 0: 
        }
        EglThread.b(this.thread);
    }
}
