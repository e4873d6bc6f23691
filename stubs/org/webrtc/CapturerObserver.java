// Stand-in for org.webrtc.CapturerObserver of the WebRTC Android library (native-only, cannot run
// on the JVM). Written from the app's callers.
package org.webrtc;

/** What a VideoCapturer reports to: start and stop of capture, and every captured frame. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
