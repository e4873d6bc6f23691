/*
 * Encoder-factory defaults: no encoder selector, and the supported codecs taken from
 * getSupportedCodecs.
 */
package org.webrtc;

public abstract class VideoEncoderFactoryDefaults {
    public static VideoEncoderFactory.VideoEncoderSelector getEncoderSelector(VideoEncoderFactory videoEncoderFactory) {
        // Callers must handle null, which here means no selector is provided.
        return null;
    }

    public static VideoCodecInfo[] getSupportedEncoderCodecs(VideoEncoderFactory videoEncoderFactory) {
        return videoEncoderFactory.getSupportedCodecs();
    }
}
