/*
 * Static versions of optional PeerConnection.Observer events; each takes the observer plus the
 * event data and returns without any effect.
 */
package org.webrtc;

public abstract class PeerConnectionObserverDefaults {
    /**
     * Added and removed tracks, connection and ICE state changes, candidate errors and pair
     * changes all go unhandled here; any reaction has to come from code that handles the event
     * itself.
     */
    public static void onAddTrack(PeerConnection.Observer observer, RtpReceiver rtpReceiver, MediaStream[] mediaStreamArray) {
    }

    public static void onConnectionChange(PeerConnection.Observer observer, PeerConnection.PeerConnectionState peerConnectionState) {
    }

    public static void onIceCandidateError(PeerConnection.Observer observer, IceCandidateErrorEvent iceCandidateErrorEvent) {
    }

    public static void onRemoveTrack(PeerConnection.Observer observer, RtpReceiver rtpReceiver) {
    }

    public static void onSelectedCandidatePairChanged(PeerConnection.Observer observer, CandidatePairChangeEvent candidatePairChangeEvent) {
    }

    public static void onStandardizedIceConnectionChange(PeerConnection.Observer observer, PeerConnection.IceConnectionState iceConnectionState) {
    }

    public static void onTrack(PeerConnection.Observer observer, RtpTransceiver rtpTransceiver) {
    }
}
