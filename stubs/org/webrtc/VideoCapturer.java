// Stand-in for org.webrtc.VideoCapturer of the WebRTC Android library (native-only, cannot run on
// the JVM). Written from the app's callers.
package org.webrtc;

import android.content.Context;

/** Captures frames and hands them to the CapturerObserver given to initialize(). */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();
}
