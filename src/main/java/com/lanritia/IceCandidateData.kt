/*
 * Holds one ICE candidate's SDP media id, m-line index and candidate line, bound to JSON by Gson.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class IceCandidateData(
        @SerializedName("sdpMid")
        val sdpMid: String?,
        @SerializedName("sdpMLineIndex")
        val sdpMLineIndex: Int = 0,
        @SerializedName("candidate")
        val candidate: String?
)
