/*
 * Carries session values that Gson decodes from JSON, matched by each SerializedName key rather
 * than the property name.
 */
package com.model.session

import com.google.gson.annotations.SerializedName

data class SessionUserData(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("isBanned")
    val isBanned: Boolean = false,
    @SerializedName("new")
    val isNew: Boolean = false,
    @SerializedName("videochatDataStr")
    val videochatData: String,
    @SerializedName("videochatHmac")
    val videochatHmac: String,
    @SerializedName("premium_subscription")
    val premiumSubscription: PremiumSubscription
)
