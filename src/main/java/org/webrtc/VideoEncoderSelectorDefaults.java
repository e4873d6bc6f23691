/*
 * Default selector choice that ignores the requested width and height and always returns null, so
 * no codec is selected.
 */
package org.webrtc;

public abstract class VideoEncoderSelectorDefaults {
    public static VideoCodecInfo selectEncoderCodec(VideoEncoderFactory.VideoEncoderSelector videoEncoderSelector, int width, int height) {
        return null;
    }
}
