/*
 * Holds a URL with a view position and minimum version code, defaulting to an empty URL, -1 and 0.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class PerOriginModel(
        @SerializedName("url")
        var url: String = "",
        @SerializedName("viewPosition")
        var viewPosition: Int = -1,
        @SerializedName("minVersionCode")
        var minVersionCode: Int = 0
)
