// Stand-in for org.webrtc.SdpObserver of the WebRTC Android library (native-only, cannot run on
// the JVM). Written from the app's callers.
package org.webrtc;

/** Receives the outcome of createOffer/createAnswer and setLocal/RemoteDescription. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
