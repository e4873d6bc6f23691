/*
 * Runnable that passes its stored ByteBuffer to one of two static members chosen by mode: mode 0
 * goes to JavaI420Buffer.a, any other value to YuvConverter.a.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public final class ByteBufferRunnable implements Runnable {
    public final int mode;
    public final ByteBuffer buffer;

    public ByteBufferRunnable(ByteBuffer buffer, int mode) {
        this.mode = mode;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                YuvConverter.a(this.buffer);
                return;
            }
            case 0: 
        }
        JavaI420Buffer.a(this.buffer);
    }
}
