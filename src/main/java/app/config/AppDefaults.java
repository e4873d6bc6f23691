package app.config;

/**
 * Fixed settings of the app: the RC4 base keys of the lobby and chat-server protocols (shared with
 * the server) and the TURN port, the origin id, the remote-config fetch interval, and a few UI
 * defaults.
 */
public final class AppDefaults {
    /**
     * Created once with the class; the byte arrays inside are shared, so changing their bytes
     * changes them for every reader.
     */
    public static final CipherParams cryptoKeys = new CipherParams();
    public static final RetryConfig retryConfig = new RetryConfig();
    public static final Object firstTracker = new Object();

    private AppDefaults() {
    }
}
