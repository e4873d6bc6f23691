/*
 * Holds one process-wide SharedObject instance, created when the class loads.
 */
package core;

import common.SharedObject;

public final class SharedConstants {

    public static final SharedObject shared = new SharedObject();
}
