/*
 * Maps the JSON keys CreatedAt, Hmac, InitalAddr and UserId onto registration fields through Gson
 * annotations.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

/**
 * All four fields are non-null strings with no defaults.
 */
data class RegistrationData(
    @SerializedName("CreatedAt")
    val createdAt: String,
    @SerializedName("Hmac")
    val hmac: String,
    @SerializedName("InitalAddr")
    val initalAddr: String,
    @SerializedName("UserId")
    val userId: String
)
