/*
 * Pairs a session description with a pair id read from the JSON key Id, not PairId, defaulting to
 * 0.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class SessionDescriptionAdminDataContainer(
    @SerializedName("Data") val sessionDescriptionData: SessionDescriptionData?,
    @SerializedName("Id") val pairId: Long = 0,
)
