/*
 * Gson maps each SerializedName JSON key onto these subscription fields.
 */
package com.model.session

import com.google.gson.annotations.SerializedName

data class PremiumSubscription(
    @SerializedName("expires_at")
    val expiresAt: String? = null,
    @SerializedName("user_id")
    val userId: Long = 0,
    @SerializedName("active")
    val isActive: Boolean? = false
)
