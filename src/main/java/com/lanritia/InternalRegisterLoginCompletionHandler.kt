/*
 * Handles what happens on the registration/login socket. Each callback except the processing
 * notice posts a runnable to the UI thread through ThreadUtils. The companion functions do the
 * UI-side work. Each failure path increases the relogin counter, marks the interactor as
 * disconnected and not reconnecting, builds a short reason string, and calls internalReconnect
 * with the same handler. The success path stores the registration reply, logs in, and saves the
 * parsed user data.
 */
package com.lanritia

import android.util.Log
import com.google.gson.GsonBuilder
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.telbelia.ws.LoginCompletionHandler
import com.utils.ThreadUtils
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class InternalRegisterLoginCompletionHandler(
    private val interactor: VideoChatInteractor,
    private val handler: VideoChatInteractor.UserLoginHandler,
) :
    LoginCompletionHandler {
    override fun onWebSocketClosed(
        serverCloseFrame: WebSocketFrame,
        clientCloseFrame: WebSocketFrame, closedByServer: Boolean,
    ) {
        ThreadUtils.runOnUiThread(LoginFrameRunnable(interactor, serverCloseFrame, clientCloseFrame, handler, 1))
    }

    override fun onWebSocketFailed(exception: WebSocketException) {
        ThreadUtils.runOnUiThread(LoginSocketErrorRunnable(interactor, exception, handler, 1))
    }

    override fun onWebSocketClientError(exception: Exception) {
        ThreadUtils.runOnUiThread(LoginExceptionRunnable(interactor, exception, handler, 1))
    }

    override fun onWebSocketOkHttpClosed(code: Int, reason: String) {
        ThreadUtils.runOnUiThread(LoginCloseRunnable(interactor, code, reason, handler))
    }

    override fun onWebSocketOkHttpFailed(t: Throwable, response: Response?) {
        ThreadUtils.runOnUiThread(LoginErrorRunnable(interactor, t, handler, 1))
    }

    /**
     * Processing is only logged under the interactor's tag, and no state changes.
     */
    override fun onWebSocketProcessing() {
        Log.d(interactor.tag, "wsProcessing")
    }

    override fun onWebSocketSuccess(data: String) {
        ThreadUtils.runOnUiThread(LoginMessageRunnable(interactor, 1, data, handler))
    }

    companion object {
        /**
         * This is the failure path for a client-side exception. The reconnect reason is the
         * exception message, or an empty string when it has none.
         */
        fun clientError(
            interactor: VideoChatInteractor,
            exception: Exception,
            handler: VideoChatInteractor.UserLoginHandler,
        ) {
            // These three steps come before internalReconnect in every failure function here, so
            // the interactor is already marked disconnected and not reconnecting when the retry is
            // requested.
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var justError = ""

            try {
                justError = exception.message ?: ""
            } catch (ignore: Exception) {
            }


            interactor.internalReconnect(handler, justError)
        }
        fun closedOnUi(
            interactor: VideoChatInteractor,
            serverCloseFrame: WebSocketFrame,
            clientCloseFrame: WebSocketFrame,
            handler: VideoChatInteractor.UserLoginHandler,
        ) {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var errorMessage = ""
            try {
                // The reason joins both close codes with a space, so server 1000 and client 1001
                // give "1000 1001". If reading either frame throws, the reason stays empty.
                val serverClosedCode = serverCloseFrame.closeCode.toString()
                val clientCloseCode = clientCloseFrame.closeCode.toString()
                errorMessage = "$serverClosedCode $clientCloseCode"
            } catch (ignore: Exception) {
            }


            interactor.internalReconnect(handler, errorMessage)
        }

        fun failedOnUi(
            interactor: VideoChatInteractor,
            exception: WebSocketException,
            handler: VideoChatInteractor.UserLoginHandler,
        ) {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var justError = ""
            try {
                // The reason is the name of the WebSocketException's error enum constant.
                justError = exception.error.name
            } catch (ignore: Exception) {
            }


            interactor.internalReconnect(handler, justError)
        }

        fun okHttpClosedOnUi(
            interactor: VideoChatInteractor,
            code: Int,
            reason: String,
            handler: VideoChatInteractor.UserLoginHandler,
        ) {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false

            var justError = ""
            try {
                // The code and reason are joined by a space, so 1006 and "gone" give "1006 gone".
                justError = "$code $reason"
            } catch (ignore: Exception) {
            }


            interactor.internalReconnect(handler, justError)
        }

        fun okHttpFailedOnUi(
            interactor: VideoChatInteractor,
            t: Throwable,
            handler: VideoChatInteractor.UserLoginHandler,
        ) {
            interactor.increaseReloginTime()
            interactor.messagingState.isConnectedToChatServer = false
            interactor.messagingState.isInReconnectingToLobbyState = false
            var justError = ""
            try {
                // The reason comes from the throwable's cause, not from the throwable itself, so a
                // failure with no cause reconnects with an empty reason.
                justError = t.cause?.message ?: ""
            } catch (ignore: Exception) {
            }


            interactor.internalReconnect(handler, justError)
        }

        fun successOnUi(
            interactor: VideoChatInteractor,
            data: String,
            handler: VideoChatInteractor.UserLoginHandler,
        ) {
            try {
                // The reply is parsed into a JSONObject first, so a reply that is not JSON throws
                // JSONException before internalLogin runs or anything is stored.
                interactor.originalUserRegistrationJson = JSONObject(data)
                interactor.internalLogin(handler)
                val gson = GsonBuilder()
                    .disableHtmlEscaping()
                    .create()
                // The same reply is also mapped onto RegistrationData with HTML escaping turned
                // off. It is then written to external storage, but only when userPhoneState is not
                // null.
                interactor.videochatUserData = gson.fromJson(data, RegistrationData::class.java)
                interactor.userPhoneState?.writeDataToExtStorage(interactor.videochatUserData)
            } catch (e: JSONException) {
                e.printStackTrace()
                // a reply that is not registration data fails like a client error: retried later
                clientError(interactor, e, handler)
            }
        }

    }

}
