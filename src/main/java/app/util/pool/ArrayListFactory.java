/*
 * Supplies a new empty raw ArrayList whenever a pool has none left to hand out.
 */
package app.util.pool;

import java.util.ArrayList;

public final class ArrayListFactory implements ObjectFactory {
    @Override
    public final Object create() {
        return new ArrayList();
    }
}
