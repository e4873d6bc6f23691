package app.peer;

import com.utils.ThreadUtils;

import kotlin.jvm.internal.Intrinsics;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;

/**
 * WebRTC calls these methods on its own threads. Signaling, ICE connection, candidate, stream and
 * track events are reposted to the UI thread. Other events go to the Observer defaults or are
 * ignored.
 */
public final class PeerConnectionObserver implements PeerConnection.Observer {

  public PeerStreamListener listener;
  public PeerConnection peerConnection;
  public long pairId;

  /**
   * listener is public and not final. Queued tasks read it when they run, so replacing it changes
   * who receives events that are already queued.
   */
  public PeerConnectionObserver(PeerStreamListener peerStreamListener) {
    this.listener = peerStreamListener;
  }


  @Override
  public void onSignalingChange(PeerConnection.SignalingState newState) {
    Intrinsics.checkNotNullParameter(newState, "newState");
    // The number passed to PeerEventTask differs for each event kind posted here. Keep it paired
    // with the argument it goes with.
    ThreadUtils.runOnUiThread(new PeerEventTask(7, this, newState));
  }


  @Override
  public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
    Intrinsics.checkNotNullParameter(newState, "newState");
    ThreadUtils.runOnUiThread(new PeerEventTask(6, this, newState));
  }


  @Override
  public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
    PeerConnection.Observer.super.onStandardizedIceConnectionChange(iceConnectionState);
  }


  @Override
  public void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
    PeerConnection.Observer.super.onConnectionChange(peerConnectionState);
  }


  @Override
  public void onIceConnectionReceivingChange(boolean b) {
  }


  @Override
  public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
    Intrinsics.checkNotNullParameter(newState, "newState");
  }


  @Override
  public void onIceCandidate(IceCandidate candidate) {
    Intrinsics.checkNotNullParameter(candidate, "candidate");
    ThreadUtils.runOnUiThread(new PeerEventTask(9, this, candidate));
  }


  @Override
  public void onIceCandidateError(IceCandidateErrorEvent iceCandidateErrorEvent) {
    PeerConnection.Observer.super.onIceCandidateError(iceCandidateErrorEvent);
  }


  @Override
  public void onSelectedCandidatePairChanged(CandidatePairChangeEvent candidatePairChangeEvent) {
    PeerConnection.Observer.super.onSelectedCandidatePairChanged(candidatePairChangeEvent);
  }


  @Override
  public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    Intrinsics.checkNotNullParameter(iceCandidates, "iceCandidates");
  }


  @Override
  public void onAddStream(MediaStream stream) {
    Intrinsics.checkNotNullParameter(stream, "stream");
    // In StreamEventTask, kind 1 means added; 0 would report this stream as removed.
    ThreadUtils.runOnUiThread(new StreamEventTask(this, stream, 1));
  }


  @Override
  public void onRemoveStream(MediaStream stream) {
    Intrinsics.checkNotNullParameter(stream, "stream");
    // Kind 0 means removed.
    ThreadUtils.runOnUiThread(new StreamEventTask(this, stream, 0));
  }


  @Override
  public void onDataChannel(DataChannel dc) {
    Intrinsics.checkNotNullParameter(dc, "dc");
  }


  /**
   * A renegotiation request triggers nothing here.
   */
  @Override
  public void onRenegotiationNeeded() {
  }


  @Override
  public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    Intrinsics.checkNotNullParameter(rtpReceiver, "rtpReceiver");
    Intrinsics.checkNotNullParameter(mediaStreams, "mediaStreams");
    // The argument order here is receiver then observer, unlike the other PeerEventTask posts,
    // which pass the observer first.
    ThreadUtils.runOnUiThread(new PeerEventTask(8, rtpReceiver, this));
  }


  @Override
  public void onRemoveTrack(RtpReceiver rtpReceiver) {
    PeerConnection.Observer.super.onRemoveTrack(rtpReceiver);
  }


  @Override
  public void onTrack(RtpTransceiver transceiver) {
    PeerConnection.Observer.super.onTrack(transceiver);
  }
}
