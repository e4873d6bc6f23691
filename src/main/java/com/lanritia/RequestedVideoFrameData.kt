/*
 * Gson payload of four boolean flags choosing which kinds of video frame data are requested.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

/**
 * Each flag defaults to false when constructed without it.
 */
data class RequestedVideoFrameData(
    @SerializedName("GetQuotes") val getQuotes: Boolean = false,
    @SerializedName("GetReportPics") val getReportPics: Boolean = false,
    @SerializedName("GetFaceData") val getFaceData: Boolean = false,
    @SerializedName("GetExtraPics") val getExtraPics: Boolean = false,
)
