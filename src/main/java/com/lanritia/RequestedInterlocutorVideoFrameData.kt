/*
 * Gson payload carrying one optional pair identifier under the JSON key PairId, null by default.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class RequestedInterlocutorVideoFrameData(

    @SerializedName("PairId") val pairId: Long? = null,
)
