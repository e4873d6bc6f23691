// Stand-in for org.webrtc.MediaStreamTrack of the WebRTC Android library (native-only, cannot run
// on the JVM). Written from the app's callers.
package org.webrtc;

/** A local or remote audio or video track. */
public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    private final String id;
    private final String kind;
    private volatile boolean enabled = true;
    volatile boolean ended;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    /** A disabled video track sends black frames; a disabled audio track sends silence. */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    /**
     * This only marks the track ended and its getters keep working; in WebRTC they throw
     * IllegalStateException after dispose.
     */
    public void dispose() {
        ended = true;
    }
}
