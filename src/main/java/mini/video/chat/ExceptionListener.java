/*
 * Callback shape for receiving a thread and the throwable it raised.
 */
package mini.video.chat;

public interface ExceptionListener {
    void uncaughtException(Thread thread, Throwable throwable);
}
