/*
 * Holds a TURN user name and password, both nullable and null by default.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class TurnCredentials(
    @SerializedName("User") val user: String? = null,
    @SerializedName("Password") val password: String? = null,
)
