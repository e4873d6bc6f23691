/*
 * Holds feature switches and tuning numbers for the video chat, filled from JSON by Gson through
 * the @SerializedName keys; fields declared var can be changed after parsing, while the two val
 * fields are fixed once constructed.
 */
package com.services

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use, leaving keys missing from the JSON at these values; isPlanB reads the key
 * isUseSdpSemanticPlanB.
 */
data class VideochatFeaturesModel(
    @SerializedName("useOkHttpClient")
    val useOkHttpClient: Boolean = false,
    @SerializedName("isForceRegisterWhenUserIdBroken")
    val isForceRegisterWhenUserIdBroken: Boolean = false,
    @SerializedName("faceDetectionEnabled")
    var isFaceDetectionEnabled: Boolean = true,
    @SerializedName("forceDisableSocialLoginFor10Android")
    var forceDisableSocialLoginFor10Android: Boolean = false,
    @SerializedName("blockedUserListSize")
    var blockedUserListSize: Int = 10,
    @SerializedName("isModifyVideoCodec")
    var isModifyVideoCodec: Boolean = true,
    @SerializedName("peerConnectionSizeForCloseAllConnections")
    var peerConnectionSizeForCloseAllConnections: Int = 3,
    @SerializedName("isRequireClosePeerOnBackground")
    var isRequireClosePeerOnBackground: Boolean = false,
    @SerializedName("isUseSdpSemanticPlanB")
    var isPlanB: Boolean = true,
    @SerializedName("testRoomModeLongClickDuration")
    var testRoomModeLongClickDuration: Long = 6000L,
    @SerializedName("testRoomCountryCode")
    var testRoomCountryCode: String = "BA"
)
