package app.config;

/**
 * port is the app's origin id (X-Origin-id, originId); timeoutSeconds the minimum remote-config
 * fetch interval; middleFingerFrameCount the frames collected after a detected gesture.
 */
public final class RetryConfig {
    public final int port = 3020;
    public final long timeoutSeconds = 3600L;
    public final int middleFingerFrameCount = 3;
}
