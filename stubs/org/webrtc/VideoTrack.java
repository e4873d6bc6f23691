// Stand-in for org.webrtc.VideoTrack of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video track. Every frame that reaches it (from its VideoSource, or from the peer connection for
 * a remote track) goes to its sinks; while the track is disabled they get a black frame of the same
 * size instead.
 */
public class VideoTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    /** The source of a local track (its frame size goes into offers); null for a remote track. */
    VideoSource source;

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (ended) return;
        VideoFrame out = enabled() ? frame : VideoFrame.black(frame);
        for (VideoSink sink : sinks) sink.onFrame(out);
    }

    @Override
    public void dispose() {
        super.dispose();
        sinks.clear();
    }
}
