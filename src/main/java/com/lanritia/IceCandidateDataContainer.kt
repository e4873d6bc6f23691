/*
 * Same shape as the admin container, except the pair number is read from the "PairId" key.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class IceCandidateDataContainer(
        @SerializedName("Data")
        val iceCandidateData: IceCandidateData?,
        @SerializedName("PairId")
        val pairId: Long = 0
)
