/*
 * Holds one conversation's paging and display state: whether history is fully loaded, the section
 * counter, the history cursor id, the previous day's date string, the divider flag and the loaded
 * message entries.
 */
package com.model.messages

import com.model.profile.socialNetworkUser.SocialNetworkUser
import java.util.Calendar

data class ConversationInstanceModel(
    //pagination settings
    var fullyLoadedMessagesHistory: Boolean = false,
    var sectionNumber: Int = 0,

    var isShowDividerPassed: Boolean = false,
    var socialUser: SocialNetworkUser? = null,

    //pagination settings
    var messageIdForHistory: Long = 0,
    val calendar: Calendar = Calendar.getInstance(),
    var preDayDateString: String = "",

    var messagesCount: Long = 0,
    var messageModels: MutableList<ConversationMessageModel> = mutableListOf()
) {
    /**
     * Clears the paging and display state but leaves socialUser and calendar unchanged.
     */
    fun reset() {
        fullyLoadedMessagesHistory = false
        sectionNumber = 0

        isShowDividerPassed = false

        messageIdForHistory = 0
        preDayDateString = ""

        messagesCount = 0
        // Assigns a new list instead of clearing, so anyone holding the old list keeps its
        // contents.
        messageModels = mutableListOf()
    }
}
