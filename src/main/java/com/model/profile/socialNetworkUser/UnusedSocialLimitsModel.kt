/*
 * Immutable set of four per-category counts, read by Gson under matching JSON keys and defaulting
 * to zero.
 */
package com.model.profile.socialNetworkUser

import com.google.gson.annotations.SerializedName

data class UnusedSocialLimitsModel(
    @SerializedName("complaints")
    val complaints: Int = 0,
    @SerializedName("images")
    val images: Int = 0,
    @SerializedName("subscriptions")
    val subscriptions: Int = 0,
    @SerializedName("dialogs")
    val dialogs: Int = 0
)
