// Stand-in for org.webrtc.EglRenderer of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers, which only use its FrameListener.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    /** Gets one rendered frame as a bitmap (null when asked for scale 0), then is removed. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
