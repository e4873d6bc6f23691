package app.gif;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Scheduled executor with one thread that drops rejected tasks instead of throwing.
 */
public final class DiscardingScheduledExecutor extends ScheduledThreadPoolExecutor {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }

    // Single worker thread; tasks submitted after shutdown are silently dropped.
    public DiscardingScheduledExecutor() {
        // Core pool size 1, so scheduled tasks run one after another.
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }
}
