/*
 * Runnable that passes two stored ints to a static member of its target's class, with the mode
 * naming which class the target is.
 */
package org.webrtc;

public final class SurfaceCallbackRunnable implements Runnable {
    public final Object target;
    public final int firstValue;
    public final int secondValue;
    public final int mode;

    public SurfaceCallbackRunnable(Object target, int firstValue, int secondValue, int mode) {
        this.mode = mode;
        this.target = target;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int second = this.secondValue;
        int first = this.firstValue;
        Object object = this.target;
        // Mode 0 leaves the switch and treats the target as a SurfaceTextureHelper (member e); any
        // other mode treats it as a SurfaceViewRenderer (member a). Both calls take the ints in
        // first, second order.
        switch (mode) {
            default: {
                SurfaceViewRenderer.a((SurfaceViewRenderer) object, first, second);
                return;
            }
            case 0: 
        }
        SurfaceTextureHelper.e((SurfaceTextureHelper) object, first, second);
    }
}
