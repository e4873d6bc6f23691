/*
 * Runnable that defers handing a byte array to one of two static Camera1Session$2 members, picked
 * by mode.
 */
package org.webrtc;

public final class Camera1FrameRunnable implements Runnable {
    public final Camera1Session$2 camera;
    public final byte[] data;
    public final int mode;

    public Camera1FrameRunnable(Camera1Session$2 camera, byte[] data, int mode) {
        this.mode = mode;
        this.camera = camera;
        this.data = data;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        byte[] data = this.data;
        Camera1Session$2 camera = this.camera;
        // Mode 0 leaves the switch through its empty case and reaches the call after it (a); every
        // other mode, for example 1, takes default and calls b.
        switch (mode) {
            default: {
                Camera1Session$2.b(camera, data);
                return;
            }
            case 0: 
        }
        Camera1Session$2.a(camera, data);
    }
}
