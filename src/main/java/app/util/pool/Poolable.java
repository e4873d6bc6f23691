/*
 * Lets a pool reach an object's ReleaseGuard so it can mark the object released or in use.
 */
package app.util.pool;

public interface Poolable {
    ReleaseGuard getState();
}
