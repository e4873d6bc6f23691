/*
 * Gson model for dialog options; all parameters have defaults, and only translate and language can
 * be changed after construction.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class DialogData(
    @SerializedName("translate")
    var translate: Boolean = false,
    @SerializedName("language")
    var language: String = "en",
    @SerializedName("preview")
    val preview: String? = null,
    @SerializedName("user")
    val user: DialogUser? = null,
    @SerializedName("extmap_allow_mixed")
    val extmapAllowMixed: Boolean = true
)
