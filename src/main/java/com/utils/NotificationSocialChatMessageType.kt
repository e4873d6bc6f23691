package com.utils

/** Broadcast actions of social chat messages, posted and observed by their names. */
enum class NotificationSocialChatMessageType
