// Stand-in for org.webrtc.EglBase of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers. There is no EGL here: renderers draw with the Canvas, so
// the context is only a token shared by the renderers and the codec factories.
package org.webrtc;

/** The root rendering context that renderers and codec factories share. */
public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
