/*
 * Adapts WebRTC's SdpObserver to an SdpCallback. Both success events pass straight through, and
 * both failure events are dropped with no notice to the listener.
 */
package app.peer;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public final class SdpObserverWrapper implements SdpObserver {

  public SdpCallback listener;

  public SdpObserverWrapper(SdpCallback listener) {
    this.listener = listener;
  }


  @Override
  public void onCreateSuccess(SessionDescription sessionDescription) {
    listener.onCreateSuccess(sessionDescription);
  }


  @Override
  public void onSetSuccess() {
    listener.onSetSuccess();
  }

  @Override
  public void onCreateFailure(String error) {
  }

  @Override
  public void onSetFailure(String error) {
  }
}
