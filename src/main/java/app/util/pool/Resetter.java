/*
 * Clears a pooled object's state before the pool takes it back.
 */
package app.util.pool;

public interface Resetter {
    void reset(Object object);
}
