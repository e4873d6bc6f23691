/*
 * Gson model of the data that starts a dialog, bound to capitalized JSON keys.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

/**
 * Four parameters lack defaults, so there is no no-arg constructor; when Gson builds this without
 * one, absent keys become null or zero rather than the listed defaults.
 */
data class BeginDialog(
    @SerializedName("PairId")
    val pairId: Long = 0,
    @SerializedName("OriginalPairId")
    val originalPairId: Long?,
    @SerializedName("Master")
    val isMaster: Boolean = false,
    @SerializedName("Country")
    val country: String = "ZZ",
    @SerializedName("Gender")
    val gender: Int = 1,
    @SerializedName("BlFrame")
    val blackFrame: Boolean = false,
    @SerializedName("DialogData")
    val dialogData: String?,
    @SerializedName("TurnAddr")
    val turnAddress: String?,
    @SerializedName("CanReconnect")
    val canReconnect: Boolean? = false,
    @SerializedName("BlockId")
    val blockUserId: String?
)
