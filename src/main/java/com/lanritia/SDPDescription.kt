/*
 * Wraps a nullable SDP string and its type, keyed by the lowercase JSON names sdp and type.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class SDPDescription(
    @SerializedName("sdp") val sdp: String?,
    @SerializedName("type") val type: String?,
)
