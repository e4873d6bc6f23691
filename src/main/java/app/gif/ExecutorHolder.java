/*
 * Holds one process-wide single-thread executor, created when the class loads.
 */
package app.gif;

public abstract class ExecutorHolder {

    public static final DiscardingScheduledExecutor executor = new DiscardingScheduledExecutor();
}
