/*
 * VideoSink that forwards each frame to a static member of the class its target belongs to, with
 * the mode naming that class.
 */
package org.webrtc;

public final class FrameSinkDispatcher implements VideoSink {
    public final int mode;
    public final Object target;

    public FrameSinkDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFrame(VideoFrame videoFrame) {
        Object object = this.target;
        // Mode 0 expects a Camera1Session, 1 a Camera2Session.CaptureSessionCallback, and any
        // other value a VideoSource; a mismatched target throws ClassCastException on the first
        // frame.
        switch (this.mode) {
            case 0: {
                Camera1Session.a((Camera1Session) object, videoFrame);
                return;
            }
            case 1: {
                Camera2Session.CaptureSessionCallback.a((Camera2Session.CaptureSessionCallback) object, videoFrame);
                return;
            }
        }
        VideoSource.b((VideoSource) object, videoFrame);
    }
}
