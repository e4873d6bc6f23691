/*
 * A Gson-mapped user profile that combines identity and personal details, avatar data,
 * relationship flags and counters, and the last message exchanged. Each property reads the JSON
 * key given in its annotation. A custom equals compares every property, and hashCode mixes only
 * some of them. Because every property that hashCode mixes is also compared in equals, equal
 * objects always produce equal hashes. The three mutable properties (relations, friendsCount,
 * subscribersCount) are not hashed, so changing them after the object is stored in a hash set or
 * map leaves its hash unchanged.
 */
package com.model

import com.google.gson.annotations.SerializedName
import com.model.messages.MessageModel

data class SocialNetworkUserData(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null ,
    @SerializedName("sex") val sex: String?=null,
    @SerializedName("age") val age: Int? =null,
    @SerializedName("alias") val alias: String?=null ,
    @SerializedName("city") val city: String?=null,
    @SerializedName("country") val country: String?=null,
    @SerializedName("profile_path") val profilePath: String? = null,
    @SerializedName("premium") val premium: Boolean = false,
    @SerializedName("hasAvatar") val hasAvatar: Boolean = false,
    @SerializedName("croppedAvatar") val croppedAvatar: String? = null,
    @SerializedName("birthDay") val birthDay: Int? =null,
    @SerializedName("birthMonth") val birthMonth: Int? =null,
    @SerializedName("birthYear") val birthYear: Int? =null,
    @SerializedName("about") val about: String? =null,
    @SerializedName("relations") var relations: String?=null,
    @SerializedName("friendsCount") var friendsCount: Int = 0,
    @SerializedName("subscribersCount") var subscribersCount: Int = 0,
    @SerializedName("nativeCity") val nativeCity: String? = null,
    @SerializedName("countOfNewMessages") val newMessagesCount: Int? = null,
    @SerializedName("newFavoritedByCount") val newFavoritedYouCount: Int? = null,
    @SerializedName("inSubscriptions") val inSubscriptions: Boolean = false,
    @SerializedName("inSubscribers") val inSubscribers: Boolean = false,
    @SerializedName("inBlockedUsers") val inBlockedUsers: Boolean = false,
    @SerializedName("inFavorites") val inFavorites: Boolean = false,
    @SerializedName("fbId") val fbId: String? = null,
    @SerializedName("vkId") val vkId: String? = null,
    @SerializedName("banned") val banned: Boolean? = null,
    @SerializedName("last_message") val lastMessage: MessageModel? = null
) {
    // True only when firstName, id, sex and croppedAvatar are all non-null. For example, a user
    // with a name, id and sex but a null croppedAvatar returns false, while a null lastName or age
    // never affects the result.
    fun isModelCompletedForConversation() =
        (firstName != null) && (id != null) && (sex != null) && (croppedAvatar != null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, and a null other always fails here.
        if (javaClass != other?.javaClass) return false

        // This cast cannot fail because the class check above has passed, and it lets the
        // following lines read other's properties.
        other as SocialNetworkUserData

        // Properties are compared in declaration order, and the first mismatch returns false.
        // Nullable properties are equal when both are null. lastMessage is compared through
        // MessageModel's own equals.
        if (id != other.id) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (sex != other.sex) return false
        if (age != other.age) return false
        if (alias != other.alias) return false
        if (city != other.city) return false
        if (country != other.country) return false
        if (profilePath != other.profilePath) return false
        if (premium != other.premium) return false
        if (hasAvatar != other.hasAvatar) return false
        if (croppedAvatar != other.croppedAvatar) return false
        if (birthDay != other.birthDay) return false
        if (birthMonth != other.birthMonth) return false
        if (birthYear != other.birthYear) return false
        if (about != other.about) return false
        if (relations != other.relations) return false
        if (friendsCount != other.friendsCount) return false
        if (subscribersCount != other.subscribersCount) return false
        if (nativeCity != other.nativeCity) return false
        if (newMessagesCount != other.newMessagesCount) return false
        if (newFavoritedYouCount != other.newFavoritedYouCount) return false
        if (inSubscriptions != other.inSubscriptions) return false
        if (inSubscribers != other.inSubscribers) return false
        if (inBlockedUsers != other.inBlockedUsers) return false
        if (inFavorites != other.inFavorites) return false
        if (fbId != other.fbId) return false
        if (vkId != other.vkId) return false
        if (banned != other.banned) return false
        if (lastMessage != other.lastMessage) return false

        return true
    }

    // Hashes only a subset of the fields compared in equals
    override fun hashCode(): Int {
        // The seed is id's hash, or 0 when id is null. Each step multiplies the running value by
        // 31 and adds the next property's contribution. Int overflow wraps silently.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        // Nullable Ints add their own value, so a null age and an age of 0 contribute the same 0
        // here, although equals still tells them apart.
        result = 31 * result + (age ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + premium.hashCode()
        result = 31 * result + hasAvatar.hashCode()
        result = 31 * result + (croppedAvatar?.hashCode() ?: 0)
        result = 31 * result + (birthDay ?: 0)
        result = 31 * result + (birthMonth ?: 0)
        result = 31 * result + (birthYear ?: 0)
        result = 31 * result + inSubscriptions.hashCode()
        result = 31 * result + inSubscribers.hashCode()
        result = 31 * result + inBlockedUsers.hashCode()
        result = 31 * result + inFavorites.hashCode()
        // Two users that differ only in unhashed properties, such as lastName or friendsCount, get
        // the same hash but are not equal.
        return result
    }
}
