package app.config;

/**
 * originId is the app's origin id (the X-Origin-id header, the originId parameter);
 * minimumFetchIntervalSeconds the minimum remote-config fetch interval; middleFingerFrameCount the
 * frames collected after a detected gesture.
 */
public final class RetryConfig {
    public final int originId = 3020;
    /**
     * 3600 seconds is one hour; a fetch sooner than that after the last one is served from the
     * cached values.
     */
    public final long minimumFetchIntervalSeconds = 3600L;
    public final int middleFingerFrameCount = 3;
}
