/*
 * Gson maps a JSON object holding an ICE candidate under "Data" and its pair number under "Id".
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class IceCandidateAdminDataContainer(
        @SerializedName("Data")
        val iceCandidateData: IceCandidateData?,
        @SerializedName("Id")
        val pairId: Long = 0
)
