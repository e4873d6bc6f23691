/*
 * Holds three feature switches, each read by Gson from the JSON key of the same name and
 * defaulting to true when not set.
 */
package com.services

import com.google.gson.annotations.SerializedName

data class ErrorSpawnModel(

    @SerializedName("isShowDetailedConnectionError")
    var isShowDetailedConnectionError: Boolean = true,


    @SerializedName("isSentryEnabled")
    var isSentryEnabled: Boolean = true,

    @SerializedName("isUseVolleyLoginFallback")
    var isUseVolleyLoginFallback: Boolean = true


)
