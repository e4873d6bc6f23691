/*
 * Applies frame adaptation parameters to a captured frame and, unless they say to drop it, hands
 * the cropped and scaled result to a VideoProcessor.
 */
package org.webrtc;

public abstract class FrameAdapter {
    public static void adaptAndCapture(VideoProcessor videoProcessor, VideoFrame videoFrame, VideoProcessor.FrameAdaptationParameters frameAdaptationParameters) {
        VideoFrame videoFrame2 = FrameAdapter.adaptFrame(videoFrame, frameAdaptationParameters);
        // A null result means the frame was dropped, so nothing is forwarded and nothing needs
        // releasing.
        if (videoFrame2 != null) {
            videoProcessor.onFrameCaptured(videoFrame2);
            // The adapted frame is released as soon as the processor returns, so onFrameCaptured
            // must retain it to keep it; the input frame is left for the caller.
            videoFrame2.release();
        }
    }

    public static VideoFrame adaptFrame(VideoFrame videoFrame, VideoProcessor.FrameAdaptationParameters frameAdaptationParameters) {
        // If we can drop the frame, return null to mark it as dropped.
        if (frameAdaptationParameters.drop) {
            return null;
        }

        // Cropping comes before scaling: for example, a 640x480 region at (0,0) scaled to 320x240
        // halves each side.
        VideoFrame.Buffer adaptedBuffer = videoFrame.getBuffer().cropAndScale(frameAdaptationParameters.cropX, frameAdaptationParameters.cropY,
                frameAdaptationParameters.cropWidth, frameAdaptationParameters.cropHeight, frameAdaptationParameters.scaleWidth,
                frameAdaptationParameters.scaleHeight);
        // Rotation is copied from the source frame, while the timestamp comes from the parameters.
        return new VideoFrame(adaptedBuffer, videoFrame.getRotation(), frameAdaptationParameters.timestampNs);
    }
}
