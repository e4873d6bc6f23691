/*
 * Tracks the relation between the current user and another user: friend, favorite, blocked and the
 * two subscription directions. The setters of the two subscription flags keep isFriend equal to
 * their logical AND. equals and hashCode include isFriend along with the other four flags.
 */
package com.model.profile.socialNetworkUser

class RelationData {
    var isFriend: Boolean = false
    var isFavorite: Boolean = false
    var isBlocked: Boolean = false

    // A mutual subscription makes the users friends
    var isSubscriber: Boolean = false
        set(value) {
            field = value
            // For example, with inSubscription false, setting isSubscriber to true leaves isFriend
            // false; a later inSubscription = true then makes isFriend true.
            isFriend = value && inSubscription
        }
    var inSubscription: Boolean = false
        set(value) {
            field = value
            // isFriend is recomputed only here and in the isSubscriber setter; a direct assignment
            // to isFriend holds until the next time either flag is set.
            isFriend = value && isSubscriber
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RelationData

        if (isSubscriber != other.isSubscriber) return false
        if (inSubscription != other.inSubscription) return false
        if (isFriend != other.isFriend) return false
        if (isFavorite != other.isFavorite) return false
        if (isBlocked != other.isBlocked) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isSubscriber.hashCode()
        result = 31 * result + inSubscription.hashCode()
        result = 31 * result + isFriend.hashCode()
        result = 31 * result + isFavorite.hashCode()
        result = 31 * result + isBlocked.hashCode()
        return result
    }
}
