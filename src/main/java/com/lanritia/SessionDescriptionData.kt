/*
 * Bundles a nullable SDP description with a hasStream flag that defaults to true.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class SessionDescriptionData(

    @SerializedName("hasStream") val isHasStream: Boolean = true,
    @SerializedName("description") val sdpDescription: SDPDescription?,
)
