/*
 * Empties a pooled List when it is released; any argument that is not a List throws
 * ClassCastException.
 */
package app.util.pool;

import java.util.List;

public final class ListResetter implements Resetter {
    @Override
    public final void reset(final Object obj) {
        final List list = (List)obj;
        list.clear();
    }
}
