/*
 * Success callbacks that SdpObserverWrapper forwards to.
 */
package app.peer;

import org.webrtc.SessionDescription;

public interface SdpCallback {

  void onCreateSuccess(SessionDescription sessionDescription);

  void onSetSuccess();
}
