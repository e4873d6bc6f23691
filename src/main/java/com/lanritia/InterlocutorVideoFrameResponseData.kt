/*
 * Carries a pair number with an image kept as a Base64 string under "Pic".
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class InterlocutorVideoFrameResponseData(
        @SerializedName("PairId")
        var pairId: Long,
        @SerializedName("Pic")
        var base64Image: String
)
