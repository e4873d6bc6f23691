/*
 * Object pool that tries a backing pool first and falls back to the factory when it has nothing to
 * give. On release, the resetter runs before the object goes back to the backing pool. Objects
 * that implement Poolable keep their ReleaseGuard flag in step: it is cleared on acquire and set
 * on release.
 */
package app.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPool implements Pools.Pool {
    public final Pools.Pool pool;
    public final ObjectFactory factory;
    public final Resetter resetter;

    public FactoryPool(final Pools.SynchronizedPool pool, final ObjectFactory factory, final Resetter resetter) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public final Object acquire() {
        Object object;
        // A null from the backing pool means it is empty.
        if ((object = this.pool.acquire()) == null) {
            object = this.factory.create();
            // The creation is logged only when verbose logging is on for this tag.
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                final StringBuilder sb = new StringBuilder("Created new ");
                sb.append(object.getClass());
                Log.v("FactoryPools", sb.toString());
            }
        }
        if (object instanceof Poolable) {
            ((Poolable)object).getState().released = false;
        }
        return object;
    }

    @Override
    public final boolean release(final Object o) {
        if (o instanceof Poolable) {
            ((Poolable)o).getState().released = true;
        }
        // The reset happens before the object goes back into the pool, so no later acquire can
        // receive it uncleared.
        this.resetter.reset(o);
        // Returns whatever the backing pool reports; the flag and the reset have already been
        // applied either way.
        return this.pool.release(o);
    }
}
