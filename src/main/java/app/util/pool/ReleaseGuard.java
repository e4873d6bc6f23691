/*
 * Tracks whether a pooled object has been released; volatile makes a flag set on one thread
 * visible to the others.
 */
package app.util.pool;

public final class ReleaseGuard {
    public volatile boolean released;

    public final void checkNotReleased() {
        if (this.released) {
            throw new IllegalStateException("Already released");
        }
    }
}
