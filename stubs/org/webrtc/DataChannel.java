// Stand-in for org.webrtc.DataChannel of the WebRTC Android library (native-only, cannot run on
// the JVM). Written from the app's callers, which only name the type in
// PeerConnection.Observer.onDataChannel.
package org.webrtc;

/** A data channel. The stand-in never opens one (the app creates none), so none is reported. */
public class DataChannel {
}
