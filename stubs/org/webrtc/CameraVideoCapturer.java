// Stand-in for org.webrtc.CameraVideoCapturer of the WebRTC Android library (native-only, cannot
// run on the JVM). Written from the app's callers.
package org.webrtc;

/** A capturer of one of the device's cameras that can switch to the next camera. */
public interface CameraVideoCapturer extends VideoCapturer {
    /** Camera life events, called on the capture thread. */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    /** Outcome of switchCamera, called on the capture thread. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
