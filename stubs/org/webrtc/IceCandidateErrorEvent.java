// Stand-in for org.webrtc.IceCandidateErrorEvent of the WebRTC Android library (native-only,
// cannot run on the JVM). Written from the app's callers, which only name the type in
// PeerConnection.Observer.onIceCandidateError.
package org.webrtc;

/**
 * A failed contact with a STUN/TURN server. The stand-in contacts no server (it gathers only
 * local host candidates), so it never reports one.
 */
public class IceCandidateErrorEvent {
}
