/*
 * Holds one optional adminTurn string, which is null unless a value is supplied.
 */
package com.services

data class TurnServersModel(
    var adminTurn: String? = null,
)
