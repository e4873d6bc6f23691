// Stand-in for org.webrtc.VideoSource of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/** Takes the frames of a capturer (through its CapturerObserver) and hands them to its tracks. */
public class VideoSource {
    private final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile boolean disposed;
    /** Size of the last captured frame, 0 before the first; offers announce it. */
    volatile int lastWidth, lastHeight;

    /**
     * Start and stop events are ignored here; WebRTC's source sets its live state from them.
     */
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (disposed) return;
            lastWidth = frame.getRotatedWidth();
            lastHeight = frame.getRotatedHeight();
            for (VideoTrack track : tracks) track.deliver(frame);
        }
    };

    VideoSource() {
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    public void dispose() {
        disposed = true;
        tracks.clear();
    }
}
