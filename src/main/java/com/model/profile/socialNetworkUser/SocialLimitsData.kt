/*
 * Holds the social limits parsed by Gson: how many images, subscriptions and dialogs were used
 * today, plus separate limit sets for default and premium accounts. The SerializedName annotations
 * map the JSON keys onto these properties. toString, equals and hashCode are written out by hand
 * and cover the five properties.
 */
package com.model.profile.socialNetworkUser

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin emits a no-argument constructor, so
 * Gson can create the object and any key missing from the JSON keeps its default value.
 */
data class SocialLimitsData(
        // Used today statistics
        @SerializedName("new_images_for_today")
        val uploadImagesUsedToday: Int = 0,
        @SerializedName("new_subscriptions_for_today")
        val subscriptionsUsedToday: Int = 0,
        @SerializedName("new_dialogs_for_today")
        val dialogsUsedToday: Int = 0,

        @SerializedName("default")
        val defaultSocialLimits: UnusedSocialLimitsModel = UnusedSocialLimitsModel(),
        @SerializedName("premium")
        val premiumSocialLimits: UnusedSocialLimitsModel = UnusedSocialLimitsModel(),
)
{
        override fun toString() = "SocialLimitsData(" +
                "uploadImagesUsedToday=$uploadImagesUsedToday, " +
                "subscriptionsUsedToday=$subscriptionsUsedToday, " +
                "dialogsUsedToday=$dialogsUsedToday, " +
                "defaultSocialLimits=$defaultSocialLimits, " +
                "premiumSocialLimits=$premiumSocialLimits" +
                ")"

        /**
         * The two limit models are compared through their own equals, so equality goes down into
         * UnusedSocialLimitsModel.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SocialLimitsData) return false

                if (uploadImagesUsedToday != other.uploadImagesUsedToday) return false
                if (subscriptionsUsedToday != other.subscriptionsUsedToday) return false
                if (dialogsUsedToday != other.dialogsUsedToday) return false
                if (defaultSocialLimits != other.defaultSocialLimits) return false
                if (premiumSocialLimits != other.premiumSocialLimits) return false

                return true
        }

        /**
         * Starts from uploadImagesUsedToday and folds each later property in with multiplier 31,
         * in the same order that equals compares them.
         */
        override fun hashCode(): Int {
                var result = uploadImagesUsedToday
                result = 31 * result + subscriptionsUsedToday
                result = 31 * result + dialogsUsedToday
                result = 31 * result + defaultSocialLimits.hashCode()
                result = 31 * result + premiumSocialLimits.hashCode()
                return result
        }
}
