// Stand-in for org.webrtc.CandidatePairChangeEvent of the WebRTC Android library (native-only,
// cannot run on the JVM). Written from the app's callers (PeerConnection.Observer).
package org.webrtc;

/** The local and remote candidate that the connection selected. */
public class CandidatePairChangeEvent {
    public final IceCandidate local;
    public final IceCandidate remote;
    public final String reason;

    CandidatePairChangeEvent(IceCandidate local, IceCandidate remote, String reason) {
        this.local = local;
        this.remote = remote;
        this.reason = reason;
    }
}
