/*
 * Wraps a NoFaceData object read from the JSON "Data" key, which may be null.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class NoFaceDataContainer(
        @SerializedName("Data")
        val data: NoFaceData?
)
