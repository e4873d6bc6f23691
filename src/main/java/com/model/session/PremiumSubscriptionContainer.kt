/*
 * Wraps a PremiumSubscription under the premium_subscription JSON key, or holds null.
 */
package com.model.session

import com.google.gson.annotations.SerializedName

data class PremiumSubscriptionContainer(
    @SerializedName("premium_subscription")
    val premiumSubscription: PremiumSubscription? = null
)
