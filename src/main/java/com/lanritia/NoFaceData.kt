/*
 * Binds the lowercase "no_face" flag and the "pic" Base64 picture from a JSON object.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class NoFaceData(
        @SerializedName("no_face")
        val isNoFace: Boolean = false,
        @SerializedName("pic")
        val noFaceBase64Picture: String?
)
