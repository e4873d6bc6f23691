package com.lanritia

import com.google.gson.annotations.SerializedName

/**
 * Reply of the bad-words route: data is the RC4-coded JSON array of explicit-word regexes.
 */
data class ExplicitWordsData(
    @SerializedName("data")
    val data: String = ""
)
