package app.peer;

import com.lanritia.VideoChatInteractor$createNewPeerConnectionObserver$1;
import com.utils.ThreadUtils;

import com.bumptech.glide.c;
import com.google.common.cache.a_2;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.t_2;

/**
 * WebRTC calls these methods on its own threads. Signaling, ICE connection, candidate, stream and
 * track events are reposted to the UI thread. Other events go to t_2 or are ignored.
 */
public final class PeerConnectionObserver implements PeerConnection.Observer {

  public PeerStreamListener listener;
  public PeerConnection peerConnection;
  public long nativeHandle;

  /**
   * listener is public and not final. Queued tasks read it when they run, so replacing it changes
   * who receives events that are already queued.
   */
  public PeerConnectionObserver(VideoChatInteractor$createNewPeerConnectionObserver$1 peerStreamListener) {
    this.listener = peerStreamListener;
  }


  @Override
  public void onSignalingChange(PeerConnection.SignalingState newState) {
    c.q(newState, "newState");
    // The number passed to a_2 differs for each event kind posted here. Keep it paired with the
    // argument it goes with.
    ThreadUtils.runOnUiThread(new a_2(7, this, newState));
  }


  @Override
  public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
    c.q(newState, "newState");
    ThreadUtils.runOnUiThread(new a_2(6, this, newState));
  }


  @Override
  public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
    t_2.f(this, iceConnectionState);
  }


  @Override
  public void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
    t_2.b(this, peerConnectionState);
  }


  @Override
  public void onIceConnectionReceivingChange(boolean b) {
  }


  @Override
  public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
    c.q(newState, "newState");
  }


  @Override
  public void onIceCandidate(IceCandidate candidate) {
    c.q(candidate, "candidate");
    ThreadUtils.runOnUiThread(new a_2(9, this, candidate));
  }


  @Override
  public void onIceCandidateError(IceCandidateErrorEvent iceCandidateErrorEvent) {
    t_2.c(this, iceCandidateErrorEvent);
  }


  @Override
  public void onSelectedCandidatePairChanged(CandidatePairChangeEvent candidatePairChangeEvent) {
    t_2.e(this, candidatePairChangeEvent);
  }


  @Override
  public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    c.q(iceCandidates, "iceCandidates");
  }


  @Override
  public void onAddStream(MediaStream stream) {
    c.q(stream, "stream");
    // In StreamEventTask, kind 1 means added; 0 would report this stream as removed.
    ThreadUtils.runOnUiThread(new StreamEventTask(this, stream, 1));
  }


  @Override
  public void onRemoveStream(MediaStream stream) {
    c.q(stream, "stream");
    // Kind 0 means removed.
    ThreadUtils.runOnUiThread(new StreamEventTask(this, stream, 0));
  }


  @Override
  public void onDataChannel(DataChannel dc) {
    c.q(dc, "dc");
  }


  /**
   * A renegotiation request triggers nothing here.
   */
  @Override
  public void onRenegotiationNeeded() {
  }


  @Override
  public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    c.q(rtpReceiver, "rtpReceiver");
    c.q(mediaStreams, "mediaStreams");
    // The argument order here is receiver then observer, unlike the other a_2 posts, which pass
    // the observer first.
    ThreadUtils.runOnUiThread(new a_2(8, rtpReceiver, this));
  }


  @Override
  public void onRemoveTrack(RtpReceiver rtpReceiver) {
    t_2.d(this, rtpReceiver);
  }


  @Override
  public void onTrack(RtpTransceiver transceiver) {
    t_2.g(this, transceiver);
  }
}
