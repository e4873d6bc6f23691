package mini.video.chat;

/** Told when a camera switch has ended, whether it succeeded or not. */
public interface SwitchStreamHandler {
    /**
     * Runs after success and failure alike, so it must not assume the camera changed.
     */
    void onComplette();
}
