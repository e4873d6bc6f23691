/*
 * Default buffer-format query that ignores the buffer and always returns 0.
 */
package org.webrtc;

public abstract class VideoBufferDefaults {
    public static int getBufferFormat(VideoFrame.Buffer buffer) {
        return 0;
    }
}
