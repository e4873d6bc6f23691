/*
 * Mutable summary of a dialog: the last message, the count of new messages and flags for whether
 * that message is new, sent by the current user, or selected. equals and hashCode cover all five
 * fields, so changing any of them after the object is stored in a hashed collection changes its
 * hash.
 */
package com.model.profile.socialNetworkUser

import com.model.messages.MessageModel

class MessagesData {
    /**
     * Starts with a placeholder MessageModel built from zeros, an empty string and false, so
     * lastMessage is never null.
     */
    var lastMessage: MessageModel = MessageModel(0L, "", false, 0L,0L, 0L)
    var newMessagesCount: Int = 0
    var isLastMessageNew: Boolean = true
    var isLastMessageFromCurrentUser: Boolean = false
    var isSelected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessagesData

        if (lastMessage != other.lastMessage) return false
        if (newMessagesCount != other.newMessagesCount) return false
        if (isLastMessageNew != other.isLastMessageNew) return false
        if (isLastMessageFromCurrentUser != other.isLastMessageFromCurrentUser) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Combines the five fields with multiplier 31, in the same order that equals checks them.
     */
    override fun hashCode(): Int {
        var result = lastMessage.hashCode()
        result = 31 * result + newMessagesCount
        result = 31 * result + isLastMessageNew.hashCode()
        result = 31 * result + isLastMessageFromCurrentUser.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
