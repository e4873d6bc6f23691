/*
 * Mutable counters for complaints, images, subscriptions and dialogs, all starting at zero.
 * toString, equals and hashCode are written out by hand over the four counters in declaration
 * order.
 */
package com.model.profile.socialNetworkUser

data class CurrentSocialLimitsModel(
        var currentComplaints: Int = 0,
        var currentImages: Int = 0,
        var currentSubscriptions: Int = 0,
        var currentDialogs: Int = 0
){
    override fun toString() = "CurrentSocialLimitsModel(" +
            "currentComplaints=$currentComplaints, " +
            "currentImages=$currentImages, " +
            "currentSubscriptions=$currentSubscriptions, " +
            "currentDialogs=$currentDialogs" +
            ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentSocialLimitsModel) return false

        if (currentComplaints != other.currentComplaints) return false
        if (currentImages != other.currentImages) return false
        if (currentSubscriptions != other.currentSubscriptions) return false
        if (currentDialogs != other.currentDialogs) return false

        return true
    }

    /**
     * Folds the counters with multiplier 31, so counters 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 =
     * 31810; large values wrap as Int overflow.
     */
    override fun hashCode() =
        ((((currentComplaints * 31) + currentImages) * 31 + currentSubscriptions) * 31) + currentDialogs
}
