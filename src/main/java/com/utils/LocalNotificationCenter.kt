/*
 * Wraps LocalBroadcastManager as an in-process notification bus. Each post method builds an Intent
 * whose action is a type string or an enum name, adds extras, and broadcasts it to the receivers
 * registered for that action with addObserver. initLocalBroadcastManager must run first, because
 * every other method reads the lateinit manager and context. Errors go through postError, which
 * rewrites network exception messages and by default delays the broadcast by one second on a Timer
 * stored per NotificationError. postHideError cancels that Timer, frees the type for new errors
 * and sends a hide broadcast a second later.
 */
package com.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.model.ErrorModel
import com.telbelia.socialNetwork.NetworkException
import mini.video.chat.R
import java.util.Timer
import java.util.TimerTask

object LocalNotificationCenter {
    /**
     * These are the action strings observers pass to addObserver. The error and hide broadcasts
     * carry an ErrorModel under the extra key errorMessageTypeString.
     */
    const val keyboardTypeString = "keyboardVisibility"
    const val errorMessageTypeString = "errorMessage"
    const val hideErrorMessageTypeString = "hideErrorMessage"
    const val forceLogoutMessageTypeString = "forceLogout"

    /**
     * Holds the Timer for each error type posted with delay. While an entry exists, further
     * delayed posts of that type are ignored, until postHideError removes it.
     */
    private val delayedTasksMap: MutableMap<NotificationError, Timer> = mutableMapOf()
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Used only to read string resources in postError.
     */
    private lateinit var context: Context

    fun initLocalBroadcastManager(context: Context) {
        this.context = context
        localBroadcastManager = LocalBroadcastManager.getInstance(context)
    }

    fun postKeyboard(visible: Boolean) {
        val intent = Intent(keyboardTypeString)
        // Receivers read the Boolean extra keyboardIsVisible.
        intent.putExtra("keyboardIsVisible", visible)
        localBroadcastManager.sendBroadcast(intent)
    }

    fun postForceLogout() {
        val intent = Intent(forceLogoutMessageTypeString)
        localBroadcastManager.sendBroadcast(intent)
    }

    private fun postError(model: ErrorModel) {
        val intent = Intent(errorMessageTypeString)
        intent.putExtra(errorMessageTypeString, model)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Does nothing unless an error of this type was posted with delay. Otherwise it stops that
     * Timer, removes the entry so the type can be posted again, and one second later broadcasts a
     * hide intent carrying an ErrorModel with empty text for the same type. If called within the
     * first second, the pending error broadcast is cancelled before it is sent, and the hide
     * broadcast still goes out.
     */
    fun postHideError(notification: NotificationError) {
        if (delayedTasksMap[notification] != null) {
            delayedTasksMap[notification]?.cancel()
            delayedTasksMap[notification]?.purge()
            delayedTasksMap.remove(notification)
            val t = Timer()
            t.schedule(
                object : TimerTask() {
                    override fun run() {
                        val intent = Intent(hideErrorMessageTypeString)
                        intent.putExtra(
                            errorMessageTypeString,
                            ErrorModel("", notification)
                        )
                        localBroadcastManager.sendBroadcast(intent)
                    }
                }, 1000L)
        }
    }

    fun addObserver(notificationType: String, responseHandler: BroadcastReceiver) {
        localBroadcastManager.registerReceiver(responseHandler, IntentFilter(notificationType))
    }

    /**
     * Registers for the action equal to the enum's name, which matches the actions used by
     * postMessage and postBecomeReadByUserId.
     */
    fun addObserver(notification: NotificationSocialChatMessageType, responseHandler: BroadcastReceiver) {
        addObserver(notification.name, responseHandler)
    }

    /**
     * LocalBroadcastManager drops every filter this receiver was registered with, whatever the
     * action.
     */
    fun removeObserver(responseHandler: BroadcastReceiver) {
        localBroadcastManager.unregisterReceiver(responseHandler)
    }

    /**
     * Nothing is posted when the exception has no message. If withAutoHide is null, ErrorModel's
     * default isWithAutoHide is left in place. With withDelay false the error is broadcast at once
     * and delayedTasksMap is not touched.
     */
    fun postError(notification: NotificationError, exception: Exception, withAutoHide: Boolean? = true, withDelay: Boolean = true) {
        var errorMessage = exception.message

        if (errorMessage != null) {

            if (exception is NetworkException) {
                // Code 1 replaces the exception message with the fixed no-connection text.
                if (exception.code == 1) {
                    errorMessage = context.getString(R.string.no_active_internet_connections)
                } else {
                    val text = errorMessage
                    // For other codes, any http, https or ftp URL is removed from the message, and
                    // the code and the remaining text are appended in parentheses to a generic
                    // resource text. For example, code 500 with "failed at <url>" gives "<text>
                    // (500, failed at )".
                    val urlRegex = "(http|https|ftp)://[^\\s/$.?#].[^\\s]*".toRegex()
                    val str = text?.replace(urlRegex, "")
                    errorMessage = context.getString(R.string.proizoshla_oshibka_povtoritie_popytku_pozzhie) + " (${exception.code}, $str)"
                }
            }

            val errorModel = ErrorModel(errorMessage, notification)

            if (withAutoHide != null) {
                errorModel.isWithAutoHide = withAutoHide
            }

            if (withDelay) {
                // Only one error per type is kept; a second post is dropped until the timer is
                // removed by postHideError. The timer's thread ends once it has fired.
                if (delayedTasksMap[notification] == null) {
                    val t = Timer()
                    t.schedule(
                        object : TimerTask() {
                            override fun run() {
                                // Cancelling inside run stops the Timer after this single task, so
                                // its thread can end.
                                t.cancel()
                                postError(errorModel)
                            }
                        },
                        1000L
                    )
                    delayedTasksMap[notification] = t
                }
            } else {
                postError(errorModel)
            }
        }
    }


    fun postNewCountFavoritedYou(count: Int) {
        // The action is a literal string rather than one of the constants, so observers must
        // register with this exact text; the count goes in an Int extra named count.
        val intent = Intent("TOTAL_COUNT_OF_NEW_FAVORITED_YOU")
        intent.putExtra("count", count)
        localBroadcastManager.sendBroadcast(intent)
    }

    fun postNewCountMessages(count: Int) {
        val intent = Intent("TOTAL_COUNT_OF_NEW_MESSAGES")
        intent.putExtra("count", count)
        localBroadcastManager.sendBroadcast(intent)
    }

    fun postMessage(notification: NotificationSocialChatMessageType, parcelableMessage: Parcelable) {
        val intent = Intent(notification.name)
        intent.putExtra("message", parcelableMessage)
        localBroadcastManager.sendBroadcast(intent)
    }

    fun postBecomeReadByUserId(notification: NotificationSocialChatMessageType, userId: String) {
        // Uses the same action scheme as postMessage, but sends a userId String extra instead of a
        // message.
        val intent = Intent(notification.name)
        intent.putExtra("userId", userId)
        localBroadcastManager.sendBroadcast(intent)
    }
}
