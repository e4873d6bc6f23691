/*
 * Carries only a pair number, read from the JSON "PairId" key.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class ReconnectDialogData(
        @SerializedName("PairId")
        val pairId: Long = 0
)
