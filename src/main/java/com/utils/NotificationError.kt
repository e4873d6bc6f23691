package com.utils

/** Kinds of in-app error notice; one pending notice per kind (LocalNotificationCenter). */
enum class NotificationError {
    /**
     * Renaming or reordering constants changes their name() and ordinal() values.
     */
    SERVER,
    LIMITS
}
