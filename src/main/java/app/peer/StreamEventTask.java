package app.peer;

import kotlin.jvm.internal.Intrinsics;
import org.webrtc.MediaStream;

/**
 * Runs on the UI thread and passes one stream event to the observer's current listener.
 */
public final class StreamEventTask implements Runnable {
  // 0 = stream removed, anything else = stream added
  public final int kind;
  public final PeerConnectionObserver owner;
  public final MediaStream stream;


  public StreamEventTask(PeerConnectionObserver peerConnectionObserver, MediaStream mediaStream, int i) {
    this.kind = i;
    this.owner = peerConnectionObserver;
    this.stream = mediaStream;
  }

  @Override
  public final void run() {
      int i = this.kind;
      MediaStream mediaStream = this.stream;
      PeerConnectionObserver peerConnectionObserver = this.owner;
      switch (i) {
          case 0:
            Intrinsics.checkNotNullParameter(peerConnectionObserver, "this$0");
            Intrinsics.checkNotNullParameter(mediaStream, "$stream");
            // The listener is read when the task runs, not when it was posted, so a listener
            // cleared in between gets no event.
            PeerStreamListener peerStreamListener = peerConnectionObserver.listener;
            if (peerStreamListener != null) {
              peerStreamListener.onRemoveStream(mediaStream);
              return;
            }
            return;
          // Every nonzero kind counts as an add; PeerConnectionObserver passes 1.
          default:
            Intrinsics.checkNotNullParameter(peerConnectionObserver, "this$0");
            Intrinsics.checkNotNullParameter(mediaStream,"$stream");
            PeerStreamListener peerStreamListener2 = peerConnectionObserver.listener;
            if (peerStreamListener2 != null) {
              peerStreamListener2.onAddStream(mediaStream);
              return;
            }
            return;
      }
  }
}
