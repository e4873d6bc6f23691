/*
 * Default buffer-type query that ignores the I420 buffer and always returns 1.
 */
package org.webrtc;

public abstract class I420BufferDefaults {
    public static int getI420BufferType(VideoFrame.I420Buffer i420Buffer) {
        return 1;
    }
}
