/*
 * Runnable that calls RenderSynchronizer.c for mode 0 and RenderSynchronizer.a for any other mode
 * on its stored synchronizer.
 */
package org.webrtc;

public final class RenderSyncRunnable implements Runnable {
    public final RenderSynchronizer synchronizer;
    public final int mode;

    public RenderSyncRunnable(RenderSynchronizer synchronizer, int mode) {
        this.mode = mode;
        this.synchronizer = synchronizer;
    }

    @Override
    public final void run() {
        RenderSynchronizer renderSynchronizer = this.synchronizer;
        // Mode 0 leaves through its empty case to the call below; mode 1, for example, takes
        // default and returns early.
        switch (this.mode) {
            default: {
                RenderSynchronizer.a(renderSynchronizer);
                return;
            }
            case 0: 
        }
        RenderSynchronizer.c(renderSynchronizer);
    }
}
