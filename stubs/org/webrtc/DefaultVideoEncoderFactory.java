// Stand-in for org.webrtc.DefaultVideoEncoderFactory of the WebRTC Android library (native-only,
// cannot run on the JVM). Written from the app's callers. Nothing is encoded: it only names the
// codecs that offers list.
package org.webrtc;

/** The video codecs this side can send, in order of preference. */
public class DefaultVideoEncoderFactory {
    final String[] codecs;

    /** The two flags choose hardware encoders in WebRTC; there are none here. */
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        codecs = new String[] {"VP8", "VP9", "H264"};
    }
}
