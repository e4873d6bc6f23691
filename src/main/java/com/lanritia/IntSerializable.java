/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package com.lanritia;

public interface IntSerializable {
}
