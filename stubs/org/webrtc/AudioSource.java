// Stand-in for org.webrtc.AudioSource of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers. Nothing is recorded.
package org.webrtc;

/** The microphone source of an audio track, with the constraints it was made with. */
public class AudioSource {
    final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
