// Stand-in for org.webrtc.AudioTrack of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers. No sound is played or recorded.
package org.webrtc;

/** An audio track; its volume (0..10 in WebRTC's scale) is kept but no sound is played. */
public class AudioTrack extends MediaStreamTrack {
    private volatile double volume = 1.0;

    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    double volume() {
        return volume;
    }
}
