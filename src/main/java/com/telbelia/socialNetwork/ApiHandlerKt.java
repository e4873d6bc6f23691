/*
 * Holds one private constant, cacheSize, equal to 10 * 1024 * 1024.
 */
package com.telbelia.socialNetwork;

public final class ApiHandlerKt {
    private static final long cacheSize = 10485760;
}
