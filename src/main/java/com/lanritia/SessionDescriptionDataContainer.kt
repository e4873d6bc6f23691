/*
 * Pairs a session description with a pair id under the JSON key PairId, defaulting to 0.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class SessionDescriptionDataContainer(
    @SerializedName("Data") val sessionDescriptionData: SessionDescriptionData?,
    @SerializedName("PairId") val pairId: Long = 0,
)
