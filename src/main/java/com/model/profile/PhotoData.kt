/*
 * Gson-mapped photo record: each property is read from the JSON key named in its SerializedName
 * annotation, and equality is spelled out field by field instead of using the data class default.
 */
package com.model.profile

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; keys absent from
 * the JSON keep these defaults, null for most fields and false for userPremium.
 */
data class PhotoData(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("userId")
    val userId: Long? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("croppedPhotoPath")
    val croppedPhotoPath: String? = null,
    @SerializedName("originalPhotoPath")
    val originalPhotoPath: String? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("initHeight")
    val initHeight: Int? = null,
    @SerializedName("initWidth")
    val initWidth: Int? = null,
    @SerializedName("userAge")
    val userAge: Int? = null,
    @SerializedName("userSex")
    val userSex: String? = null,
    @SerializedName("userCountry")
    val userCountry: String? = null,
    @SerializedName("userPremium")
    val userPremium: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact runtime class match, so an object of any other class is never equal,
        // even when its field values match.
        if (javaClass != other?.javaClass) return false

        other as PhotoData

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (description != other.description) return false
        if (croppedPhotoPath != other.croppedPhotoPath) return false
        if (originalPhotoPath != other.originalPhotoPath) return false
        if (height != other.height) return false
        if (width != other.width) return false
        if (initHeight != other.initHeight) return false
        if (initWidth != other.initWidth) return false
        if (userAge != other.userAge) return false
        if (userSex != other.userSex) return false
        if (userCountry != other.userCountry) return false
        // Reached only when all twelve preceding fields matched.
        return userPremium == other.userPremium
    }
}
