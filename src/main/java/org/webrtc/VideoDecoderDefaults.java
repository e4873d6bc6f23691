/*
 * Default decoder timestamp query that ignores the decoder and always returns 0.
 */
package org.webrtc;

public abstract class VideoDecoderDefaults {
    public static long getDecoderTimestamp(VideoDecoder videoDecoder) {
        return 0L;
    }
}
