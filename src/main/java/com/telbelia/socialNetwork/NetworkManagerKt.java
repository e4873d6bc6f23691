/*
 * Declares an empty final class with no members at all.
 */
package com.telbelia.socialNetwork;

public final class NetworkManagerKt {
}
