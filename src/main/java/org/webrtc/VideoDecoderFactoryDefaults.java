/*
 * Default supported-codec list for a decoder factory: always a new empty array, never null.
 */
package org.webrtc;

public abstract class VideoDecoderFactoryDefaults {
    public static VideoCodecInfo[] getSupportedDecoderCodecs(VideoDecoderFactory videoDecoderFactory) {
        return new VideoCodecInfo[0];
    }
}
