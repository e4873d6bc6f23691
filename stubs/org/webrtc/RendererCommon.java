// Stand-in for org.webrtc.RendererCommon of the WebRTC Android library (native-only, cannot run on
// the JVM). Written from the app's callers.
package org.webrtc;

public class RendererCommon {
    /** Events of a renderer, called on the thread that delivers the frame. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
