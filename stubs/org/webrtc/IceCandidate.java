// Stand-in for org.webrtc.IceCandidate of the WebRTC Android library (native-only, cannot run on
// the JVM). Written from the app's callers.
package org.webrtc;

/** One ICE candidate: the media section it belongs to and its "candidate:..." SDP line. */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    @Override
    public String toString() {
        // WebRTC's toString also appends the candidate's server URL and adapter type.
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
    }
}
