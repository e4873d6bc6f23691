/*
 * Default encoder queries with fixed answers, plus a rate setter that converts rate-control
 * parameters into a setRateAllocation call.
 */
package org.webrtc;

public abstract class VideoEncoderDefaults {
    public static long getEncoderTimestamp(VideoEncoder videoEncoder) {
        return 0L;
    }

    public static VideoEncoder.EncoderInfo getEncoderInfo(VideoEncoder videoEncoder) {
        return new VideoEncoder.EncoderInfo(1, false);
    }

    public static VideoEncoder.ResolutionBitrateLimits[] getResolutionBitrateLimits(VideoEncoder videoEncoder) {
        return new VideoEncoder.ResolutionBitrateLimits[0];
    }

    public static boolean isHardwareEncoder(VideoEncoder videoEncoder) {
        return true;
    }

    public static VideoCodecStatus setRates(VideoEncoder videoEncoder, VideoEncoder.RateControlParameters rateControlParameters) {
        // Rounding up avoids truncating fractional rates: 29.97 fps becomes 30, and 0.5 becomes 1.
        int framerate = (int) Math.ceil(rateControlParameters.framerateFps);
        return videoEncoder.setRateAllocation(rateControlParameters.bitrate, framerate);
    }
}
