/*
 * Gson-mapped avatar data; the JSON key croppedAvatarParams fills cropAvatarParameters, and keys
 * missing from the JSON leave null.
 */
package com.model.profile

import com.google.gson.annotations.SerializedName

data class OriginalAvatarData(
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("croppedAvatar")
    val croppedAvatar: String? = null,
    @SerializedName("croppedAvatarParams")
    val cropAvatarParameters: CropAvatarParameters? = null
)
