/*
 * Immutable message record, Parcelable through Parcelize so it can travel in Android bundles, with
 * equality written out by hand.
 */
package com.model.messages

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageModel(
    val id: Long,
    val content: String,
    val new: Boolean,
    val receiverId: Long,
    val senderId: Long,
    val date: Long
) : Parcelable {
    /**
     * Equal only when the other object has exactly this class and all six properties match;
     * returns false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageModel

        if (id != other.id) return false
        if (content != other.content) return false
        if (new != other.new) return false
        if (receiverId != other.receiverId) return false
        if (senderId != other.senderId) return false
        return date == other.date
    }
}
