/*
 * Receives peer-connection events. StreamEventTask calls onAddStream and onRemoveStream from a
 * posted Runnable, and only when a listener is set.
 */
package app.peer;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

public interface PeerStreamListener {

  void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState);

  void onAddStream(MediaStream mediaStream);

  void onRemoveStream(MediaStream mediaStream);

  void onIceCandidate(IceCandidate iceCandidate);

  void onSignalingChange(PeerConnection.SignalingState signalingState);

  void onAddAudioTrack(AudioTrack audioTrack);

  void onAddVideoTrack(VideoTrack videoTrack);
}
