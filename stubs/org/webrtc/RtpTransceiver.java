// Stand-in for org.webrtc.RtpTransceiver of the WebRTC Android library (native-only, cannot run on
// the JVM). Written from the app's callers (PeerConnection.Observer.onTrack).
package org.webrtc;

/** One media section (mid) of a Unified Plan connection and its receiver. */
public class RtpTransceiver {
    private final String mid;
    private final RtpReceiver receiver;

    RtpTransceiver(String mid, RtpReceiver receiver) {
        this.mid = mid;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
