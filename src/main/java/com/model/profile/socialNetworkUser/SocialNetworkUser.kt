/*
 * Holds one user's profile data, message and relation state, route, and selected and changed
 * flags, with value-based equality and hashing over every field except route.
 */
package com.model.profile.socialNetworkUser

import com.model.SocialNetworkUserData

class SocialNetworkUser : DiffUtilCallbackInterface {
    var data: SocialNetworkUserData? = null
    var messagesData = MessagesData()

    var route: String? = null

    var relationData = RelationData()
    var selected: Boolean = false

    var changed: Boolean = false

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Since route is not compared, two users that differ only in route are equal.
        if (other == null || javaClass != other.javaClass) return false

        other as SocialNetworkUser

        // The same fields as hashCode, compared by value.
        if (data != other.data) return false
        if (relationData != other.relationData) return false
        if (selected != other.selected) return false
        if (messagesData != other.messagesData) return false
        if (changed != other.changed) return false

        return true
    }

    override fun hashCode(): Int {
        // A null data hashes to 0 through Kotlin's nullable hashCode.
        var result = data.hashCode()
        result = 31 * result + messagesData.hashCode()
        result = 31 * result + relationData.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + changed.hashCode()
        return result
    }


}
