// Stand-in for org.webrtc.DefaultVideoDecoderFactory of the WebRTC Android library (native-only,
// cannot run on the JVM). Written from the app's callers. Nothing is decoded: it only names the
// codecs that answers accept.
package org.webrtc;

/** The video codecs this side can receive. */
public class DefaultVideoDecoderFactory {
    final String[] codecs;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        codecs = new String[] {"VP8", "VP9", "H264"};
    }
}
