// Stand-in for org.webrtc.RtpReceiver of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers.
package org.webrtc;

/** Receives one remote track. */
public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
