// Stand-in for org.webrtc.Logging of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers.
package org.webrtc;

import android.util.Log;

/** WebRTC's log front end; here it writes to android.util.Log. */
public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
