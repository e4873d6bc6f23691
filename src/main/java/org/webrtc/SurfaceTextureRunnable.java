/*
 * Runnable that calls one of four static SurfaceTextureHelper members on its stored helper,
 * selected by mode.
 */
package org.webrtc;

public final class SurfaceTextureRunnable implements Runnable {
    public final int mode;
    public final SurfaceTextureHelper helper;

    public SurfaceTextureRunnable(SurfaceTextureHelper helper, int mode) {
        this.mode = mode;
        this.helper = helper;
    }

    @Override
    public final void run() {
        SurfaceTextureHelper surfaceTextureHelper = this.helper;
        // Mode 0 calls b and mode 1 calls g, each returning; mode 2 falls out of the switch to f;
        // any other value, such as 3, takes default and calls a.
        switch (this.mode) {
            default: {
                SurfaceTextureHelper.a(surfaceTextureHelper);
                return;
            }
            case 0: {
                SurfaceTextureHelper.b(surfaceTextureHelper);
                return;
            }
            case 1: {
                SurfaceTextureHelper.g(surfaceTextureHelper);
                return;
            }
            case 2: 
        }
        SurfaceTextureHelper.f(surfaceTextureHelper);
    }
}
