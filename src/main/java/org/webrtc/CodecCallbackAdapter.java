/*
 * Sends both decoder and encoder callbacks on to static members of VideoDecoderWrapper and
 * VideoEncoderWrapper, passing one stored long handle with each frame.
 */
package org.webrtc;

public final class CodecCallbackAdapter implements VideoDecoder.Callback, VideoEncoder.Callback {
    /**
     * Whichever callback fires, both wrappers receive this same handle, so it is not
     * decoder-specific.
     */
    public final long decoderHandle;

    public CodecCallbackAdapter(long nativeHandle) {
        this.decoderHandle = nativeHandle;
    }

    @Override
    public final void onDecodedFrame(VideoFrame videoFrame, Integer decodeTimeMs, Integer qp) {
        VideoDecoderWrapper.a(this.decoderHandle, videoFrame, decodeTimeMs, qp);
    }

    @Override
    public final void onEncodedFrame(EncodedImage encodedImage, VideoEncoder.CodecSpecificInfo codecSpecificInfo) {
        VideoEncoderWrapper.a(this.decoderHandle, encodedImage, codecSpecificInfo);
    }
}
