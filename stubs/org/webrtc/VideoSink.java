// Stand-in for org.webrtc.VideoSink of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers.
package org.webrtc;

/** Receives video frames, e.g. a renderer. Called on the thread that delivers the frame. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
