/*
 * Carries a nullable text message under "Text" with its pair number under "PairId".
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class MessageData(
        @SerializedName("Text")
        val text: String?,
        @SerializedName("PairId")
        val pairId: Long = 0
)
