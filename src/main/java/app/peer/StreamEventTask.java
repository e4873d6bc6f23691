/*
 * Runnable that delivers one stream add or remove to the owning observer's listener when it runs.
 * PeerConnectionObserver posts it to the UI thread.
 */
package app.peer;

import org.webrtc.MediaStream;

public final class StreamEventTask implements Runnable {
  // 0 = stream removed, anything else = stream added
  public final int kind;
  public final PeerConnectionObserver owner;
  public final MediaStream stream;


  public StreamEventTask(PeerConnectionObserver owner, MediaStream stream, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.stream = stream;
  }

  @Override
  public final void run() {
      switch (kind) {
          case 0: {
            // The listener is read at run time, not at construction. A listener cleared before the
            // task runs gets nothing.
            PeerStreamListener listener = owner.listener;
            if (listener != null) {
              listener.onRemoveStream(stream);
            }
            return;
          }
          default: {
            PeerStreamListener listener = owner.listener;
            if (listener != null) {
              listener.onAddStream(stream);
            }
            return;
          }
      }
  }
}
