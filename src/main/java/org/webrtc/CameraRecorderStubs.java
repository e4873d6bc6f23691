/*
 * Static media-recording entry points for a CameraVideoCapturer that do no work: both always throw
 * UnsupportedOperationException, so a caller expecting recording to start or stop gets an
 * exception instead.
 */
package org.webrtc;

import android.media.MediaRecorder;

public abstract class CameraRecorderStubs {
    public static void startMediaRecording(CameraVideoCapturer cameraVideoCapturer, MediaRecorder mediaRecorder, CameraVideoCapturer.MediaRecorderHandler mediaRecorderHandler) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }

    public static void stopMediaRecording(CameraVideoCapturer cameraVideoCapturer, CameraVideoCapturer.MediaRecorderHandler mediaRecorderHandler) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }
}
