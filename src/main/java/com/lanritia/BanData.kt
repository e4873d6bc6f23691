/*
 * Gson model of a ban record, with each field bound to a capitalized JSON key; every parameter has
 * a default, so keys missing from the JSON keep those values.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class BanData(
    @SerializedName("BanId")
    val banID: Long = 0,
    @SerializedName("Country")
    val country: String = "ZZ",
    @SerializedName("Reason")
    val reason: Long = 0,
    @SerializedName("Picture")
    val picture: String? = null,
    @SerializedName("Quote")
    val quote: String = "",
    @SerializedName("ExpiresAt")
    val expiresAt: String? = null,
    @SerializedName("Duration")
    val duration: Long = 0
)
