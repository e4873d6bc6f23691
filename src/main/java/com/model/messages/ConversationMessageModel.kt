/*
 * Represents one row of a conversation: the raw MessageModel plus display strings and row-type
 * flags.
 */
package com.model.messages

/**
 * Every field has a default, so an empty call yields an entry marked isNew.
 */
data class ConversationMessageModel(
    var rawMessageModel: MessageModel = MessageModel(0L, "", false, 0L, 0L, 0L),
    var sectionPosition: Int = 0,
    var timeHour: String = "",
    var dateTime: String = "",
    var dateTimeLocalized: String = "",
    var isNew: Boolean = true,
    var rawDate: Long = 0L,
    var isCurrentUserMessage: Boolean = false,
    var isSection: Boolean = false,
    var isNewMessageDivider: Boolean = false,
    var isFirstMessageFromUser: Boolean = false
)
