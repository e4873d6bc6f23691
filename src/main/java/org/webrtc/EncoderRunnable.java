/*
 * Runnable that passes a stored int index to one of two static members, casting the stored target
 * to the class that matches the mode.
 */
package org.webrtc;

public final class EncoderRunnable implements Runnable {
    public final int index;
    public final Object target;
    public final int mode;

    public EncoderRunnable(Object target, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int index = this.index;
        Object object = this.target;
        // Mode 0 leaves the switch and treats the target as a HardwareVideoEncoder; any other mode
        // treats it as a SurfaceTextureHelper, so target and mode must agree or the cast fails.
        switch (mode) {
            default: {
                SurfaceTextureHelper.c((SurfaceTextureHelper) object, index);
                return;
            }
            case 0: 
        }
        HardwareVideoEncoder.a((HardwareVideoEncoder) object, index);
    }
}
