/*
 * Supplies a new instance when a pool has nothing to reuse.
 */
package app.util.pool;

public interface ObjectFactory {
    Object create();
}
