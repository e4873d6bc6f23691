/*
 * Holds a fixed set of two reserved string codes.
 */
package app.config

class ReservedCodes {
    val codes: Set<String> = setOf("videochat_unban", "viplounge")
}
