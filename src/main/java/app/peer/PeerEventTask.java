package app.peer;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.VideoTrack;

/**
 * Runs on the UI thread and passes one connection event to the observer's current listener.
 * The kind fixes the types of first and second: 6 ICE connection state, 7 signaling state and
 * 9 candidate come with the observer first; 8 (a new remote track) comes with the receiver first.
 */
public final class PeerEventTask implements Runnable {
  public final int kind;
  public final Object first;
  public final Object second;

  public PeerEventTask(int kind, Object first, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    // Kinds other than 6, 7 and 8 fall into the default case, which casts second to IceCandidate.
    switch (kind) {
      case 6: {
        // The listener is read when the task runs; a null listener makes each case do nothing.
        PeerStreamListener listener = ((PeerConnectionObserver) first).listener;
        if (listener != null) listener.onIceConnectionChange((PeerConnection.IceConnectionState) second);
        return;
      }
      case 7: {
        PeerStreamListener listener = ((PeerConnectionObserver) first).listener;
        if (listener != null) listener.onSignalingChange((PeerConnection.SignalingState) second);
        return;
      }
      case 8: {
        RtpReceiver receiver = (RtpReceiver) first;
        // Unlike the other kinds, the observer comes second here and the receiver first.
        PeerStreamListener listener = ((PeerConnectionObserver) second).listener;
        if (listener == null) return;
        // A track that is neither video nor audio reaches no callback.
        if (receiver.track() instanceof VideoTrack) listener.onAddVideoTrack((VideoTrack) receiver.track());
        if (receiver.track() instanceof AudioTrack) listener.onAddAudioTrack((AudioTrack) receiver.track());
        return;
      }
      default: {
        PeerStreamListener listener = ((PeerConnectionObserver) first).listener;
        if (listener != null) listener.onIceCandidate((IceCandidate) second);
      }
    }
  }
}
