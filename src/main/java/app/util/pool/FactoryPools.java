/*
 * Builds a FactoryPool with capacity n over a synchronized backing pool. All pools it creates
 * share one DefaultResetter instance.
 */
package app.util.pool;

import androidx.core.util.Pools;

import defaults.DefaultResetter;

public abstract class FactoryPools {
    public static final DefaultResetter DEFAULT_RESETTER = new DefaultResetter();

    public static FactoryPool createPool(final int n, final ObjectFactory objectFactory) {
        final DefaultResetter default_RESETTER = FactoryPools.DEFAULT_RESETTER;
        return new FactoryPool(new Pools.SynchronizedPool<Object>(n), objectFactory, default_RESETTER);
    }
}
