/*
 * Takes the outcome of a lobby login socket and turns it into state changes on a
 * VideoChatInteractor and callbacks on an optional UserLoginHandler. The instance callbacks wrap
 * each event in a runnable posted through ThreadUtils.runOnUiThread, while the companion's public
 * dispatch functions pass the same events straight to private handlers. The success handler parses
 * the reply into originalLoginJson, applies optional settings, then acts on only one outcome:
 * connect to ChatAddr, handle an Error code, require login for IB, or show a ban, update or login
 * view. Every failure or close handler clears the reconnecting and chat-connected flags and calls
 * internalReconnect with a short text built from the event.
 */
package com.lanritia

import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import app.config.AppDefaults
import com.google.gson.GsonBuilder
import com.model.commonModels.OriginModel
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.telbelia.ws.LoginCompletionHandler
import com.utils.FirebaseAnalitycsUtils
import com.utils.ThreadUtils
import com.utils.UpdateUtils
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Stores the interactor and a login handler that may be null, so every notification to it goes
 * through a safe call.
 */
internal class InternalLoginHandler(
    private val interactor: VideoChatInteractor,
    private val login: VideoChatInteractor.UserLoginHandler?
) : LoginCompletionHandler {
    /**
     * Processing events are ignored; nothing on the interactor changes until a success, failure or
     * close arrives.
     */
    override fun onWebSocketProcessing() {
    }

    override fun onWebSocketSuccess(data: String) {
        // The raw reply text is handed over unparsed, and the work moves to the UI thread instead
        // of running on the thread that delivered the callback.
        ThreadUtils.runOnUiThread(LoginMessageRunnable(interactor, 0, data, login))
    }

    /**
     * Only the throwable is forwarded; the OkHttp response, which may be null, is dropped.
     */
    override fun onWebSocketOkHttpFailed(t: Throwable, response: Response?) {
        ThreadUtils.runOnUiThread(LoginErrorRunnable(interactor, t, login, 0))
    }

    /**
     * The closedByServer flag is not forwarded; only the two frames reach the runnable.
     */
    override fun onWebSocketClosed(serverCloseFrame: WebSocketFrame, clientCloseFrame: WebSocketFrame, closedByServer: Boolean) {
        ThreadUtils.runOnUiThread(LoginFrameRunnable(interactor, serverCloseFrame, clientCloseFrame, login, 0))
    }

    override fun onWebSocketFailed(exception: WebSocketException) {
        ThreadUtils.runOnUiThread(LoginSocketErrorRunnable(interactor, exception, login, 0))
    }

    override fun onWebSocketClientError(exception: Exception) {
        ThreadUtils.runOnUiThread(LoginExceptionRunnable(interactor, exception, login, 0))
    }

    override fun onWebSocketOkHttpClosed(code: Int, reason: String) {
        ThreadUtils.runOnUiThread(LoginCloseRunnable(interactor, login, code, reason))
    }

    companion object {
        /**
         * The dispatch functions run their handler at once on the calling thread, unlike the
         * overrides above, which post to the UI thread.
         */
        fun dispatchWebSocketSuccess(
            interactor: VideoChatInteractor,
            data: String,
            login: VideoChatInteractor.UserLoginHandler?
        ) {
            handleWebSocketSuccess(interactor, data, login)
        }

        fun dispatchOkHttpFailed(
            interactor: VideoChatInteractor,
            t: Throwable,
            login: VideoChatInteractor.UserLoginHandler?
        ) {
            handleOkHttpFailed(interactor, t, login)
        }

        fun dispatchWebSocketClosed(
            interactor: VideoChatInteractor,
            serverFrame: WebSocketFrame,
            clientFrame: WebSocketFrame,
            login: VideoChatInteractor.UserLoginHandler?
        ) {
            handleWebSocketClosed(interactor, serverFrame, clientFrame, login)
        }

        fun dispatchWebSocketFailed(
            interactor: VideoChatInteractor,
            e: WebSocketException,
            login: VideoChatInteractor.UserLoginHandler?
        ) {
            handleWebSocketFailed(interactor, e, login)
        }

        fun dispatchClientError(
            interactor: VideoChatInteractor,
            e: Exception,
            login: VideoChatInteractor.UserLoginHandler?
        ) {
            handleClientError(interactor, e, login)
        }

        fun dispatchOkHttpClosed(
            interactor: VideoChatInteractor,
            code: Int,
            reason: String,
            login: VideoChatInteractor.UserLoginHandler?
        ) {
            // The handler takes login before code and reason, so the arguments are reordered here.
            handleOkHttpClosed(interactor, login, code, reason)
        }

        private fun handleWebSocketSuccess(
            interactor: VideoChatInteractor,
            data: String,
            login: VideoChatInteractor.UserLoginHandler?
        ) {
            // Cleared before parsing, so even an unparsable reply ends the reconnecting state
            // before a retry is scheduled.
            interactor.messagingState.isInReconnectingToLobbyState = false
            try {
                interactor.originalLoginJson = JSONObject(data)
            } catch (e: JSONException) {
                // A reply that is not a JSON object keeps the previous originalLoginJson,
                // lengthens the relogin delay and schedules a relogin; nothing from the reply is
                // applied.
                interactor.increaseReloginTime()
                interactor.reloginWithTimer()
                return
            }
            // originModel must be set here, because both update checks below read its viewPosition
            // and minVersionCode.
            val originModel = OriginModel.specifyOriginInfo(interactor.originalLoginJson)
            interactor.originModel = originModel
            interactor.setupUser(interactor.originalLoginJson, true)
            Log.d("ReviewFlow", "startWatchReviewFlow " + interactor.ratingSettings.getStartWatchReviewFlow())
            if (interactor.originalLoginJson.has("GlobalSettings")) {
                val values = interactor.originalLoginJson.getJSONArray("GlobalSettings")
                // Only the first element is used, and only when it is an Int; an empty array or a
                // non-Int first element leaves privateStartDialogTime unchanged, while [30, …]
                // sets it to 30.
                val value = if (values.length() > 0) values[0] as? Int else null
                if (value != null) {
                    interactor.privateStartDialogTime = value
                }
            }
            if (interactor.originalLoginJson.has("PicWidth")) {
                try {
                    // A PicWidth that is not an integer throws and is ignored, keeping the
                    // previous bitmapSize; for example 640 is stored, while 80 or 1024 is not.
                    val size = interactor.originalLoginJson.getInt("PicWidth")
                    // Only accept picture widths from the server within the supported range
                    if (size >= 81 && size < 1024) {
                        interactor.bitmapSize = size
                    }
                } catch (e: JSONException) {
                }
            }
            // Defaults to 0 and is passed to onOnline and the login views below even when Online
            // is missing or malformed.
            var onlineValue: Long = 0
            if (interactor.originalLoginJson.has("Online")) {
                try {
                    onlineValue = interactor.originalLoginJson.getLong("Online")
                    interactor.userInteractorHandler?.onOnline(onlineValue)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Stays false unless IB is present and boolean; it is read only when the reply has
            // neither ChatAddr nor Error.
            var hasIbFlag = false
            if (interactor.originalLoginJson.has("IB")) {
                try {
                    hasIbFlag = interactor.originalLoginJson.getBoolean("IB")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            when {
                // Branches are checked in order, so ChatAddr wins over Error, which wins over IB;
                // only the first match is handled.
                interactor.originalLoginJson.has("ChatAddr") -> {
                    interactor.resetReloginTime()
                    if (interactor.originalLoginJson.has("Settings")) {
                        try {
                            // A malformed Settings array is only logged and does not stop the
                            // connection.
                            interactor.userActivityFrameModel.parseFromLobbySettings(interactor.originalLoginJson.getJSONArray("Settings"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // When an update is required, the login handler gets the update view and the
                    // chat server is never started.
                    val needUpdate = UpdateUtils.needUpdate(interactor.originModel.viewPosition, interactor.originModel.minVersionCode, true, interactor.minVersionCodeForUpdate)
                    if (needUpdate) {
                        login?.onUserLoginSuccessWithUpdateView()
                    } else {
                        try {
                            val addr = interactor.originalLoginJson.getString("ChatAddr")
                            interactor.userInteractorHandler?.onOnline(onlineValue)
                            // On a JSONException the chat-connected flag is cleared and login
                            // fails with the exception text and the current social login state.
                            interactor.start(addr)
                        } catch (e: JSONException) {
                            interactor.messagingState.isConnectedToChatServer = false
                            login?.onUserLoginFail(e.toString(), interactor.socialLoginSate)
                        }
                    }
                }
                // A non-integer Error value is only logged: no callback, relogin or state change
                // follows.
                interactor.originalLoginJson.has("Error") -> try {
                    // For NO_SOCIAL_DATA no relogin is scheduled; the user is sent to the login
                    // view and the state becomes RequireLoggedIn.
                    if (interactor.originalLoginJson.getInt("Error") == VideoChatInteractor.LobbyServerMessageError.NO_SOCIAL_DATA.type) {
                        interactor.userInteractorHandler?.onOnline(onlineValue)
                        login?.onUserLoginShowLoginView(onlineValue)
                        interactor.messagingState.ignoreError = true
                        interactor.socialLoginSate = VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
                    } else if (interactor.originalLoginJson.getInt("Error") == VideoChatInteractor.LobbyServerMessageError.BROKEN_DATA.type) {
                        // The feature flag chooses between forcing a fresh registration and a
                        // timed relogin.
                        if (interactor.configModel.videochatFeatures.isForceRegisterWhenUserIdBroken) {
                            // Stop forcing a new registration after three attempts
                            if (interactor.forceRegistrationAttempt == 3) {
                                return
                            }
                            // The counter rises before each registration: 0→1, 1→2, 2→3, then a
                            // fourth BROKEN_DATA reply returns without any action. The
                            // registration uses the interactor's userLoginHandler, not the login
                            // parameter.
                            interactor.forceRegistrationAttempt = interactor.forceRegistrationAttempt + 1
                            interactor.internalRegister(interactor.userLoginHandler)
                        } else {
                            interactor.reloginWithTimer()
                        }
                    } else if (interactor.originalLoginJson.getInt("Error") == VideoChatInteractor.LobbyServerMessageError.SOCIAL_DATA_NOT_VALID.type) {
                        // Logs out first, then behaves like NO_SOCIAL_DATA and also clears
                        // maybeReconnectToInterlocutor and wrd.
                        interactor.logout(interactor.activityContext)
                        interactor.userInteractorHandler?.onOnline(onlineValue)
                        login?.onUserLoginShowLoginView(onlineValue)
                        interactor.messagingState.ignoreError = true
                        interactor.messagingState.maybeReconnectToInterlocutor = false
                        interactor.messagingState.wrd = false
                        interactor.socialLoginSate = VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
                    } else {
                        // Any other error code falls back to a timed relogin.
                        interactor.reloginWithTimer()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // No logout happens here, and onOnline is not called again beyond the call made
                // while parsing Online.
                hasIbFlag -> {
                    interactor.messagingState.isConnectedToChatServer = false
                    interactor.messagingState.maybeReconnectToInterlocutor = false
                    interactor.messagingState.wrd = false
                    login?.onUserLoginShowLoginView(onlineValue)
                    interactor.messagingState.ignoreError = true
                    interactor.socialLoginSate = VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
                }
                else -> {
                    // Reached only when the reply has no ChatAddr, no Error and IB is not true.
                    val needUpdate = UpdateUtils.needUpdate(interactor.originModel.viewPosition, interactor.originModel.minVersionCode, false, interactor.minVersionCodeForUpdate)
                    if (!needUpdate) {
                        if (interactor.originalLoginJson.has("BanId")) {
                            // A new BanModel replaces any earlier one, and the whole reply is
                            // mapped onto BanData with Gson, with HTML escaping disabled.
                            interactor.banModel = BanModel()
                            val gson = GsonBuilder().disableHtmlEscaping().create()
                            val banModel = interactor.banModel
                            if (banModel != null) {
                                val banData = gson.fromJson(interactor.originalLoginJson.toString(), BanData::class.java)
                                banModel!!.setBanData(banData)
                            }
                            // The ban path marks the chat server as connected, unlike the other
                            // non-chat outcomes, and clears reported images and the are-you-there
                            // state.
                            interactor.messagingState.isConnectedToChatServer = true
                            interactor.messagingState.maybeReconnectToInterlocutor = false
                            interactor.messagingState.wrd = false
                            interactor.reportedImages.clear()
                            interactor.clearShowAreYouThereState()
                            var bytes: ByteArray? = null
                            try {
                                // Any exception while decoding leaves bytes null, so neither the
                                // bitmap nor the large-screen flag is set.
                                bytes = Base64.decode(interactor.banModel?.getBanData()?.picture, Base64.DEFAULT)
                            } catch (e: Exception) {
                            }
                            if (bytes != null) {
                                // setBitmap receives the decode result as is, null included.
                                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                val banModel2 = interactor.banModel
                                if (banModel2 != null) {
                                    banModel2!!.setBitmap(bitmap)
                                }
                                val banModel3 = interactor.banModel
                                if (banModel3 != null) {
                                    // Marks the ban as large-screen when the decoded picture is
                                    // wider than the configured width; bytes that are no image
                                    // decode to no bitmap.
                                    banModel3!!.setLargeScreen(bitmap != null && bitmap.width > AppDefaults.cryptoKeys.largeScreenWidth)
                                }
                            }
                            val banModel4 = interactor.banModel
                            if (banModel4 != null) {
                                // Copied from the config on every ban, whether or not a picture
                                // was decoded.
                                banModel4!!.setUnbanForKidsDisabled(interactor.configModel.unbanConditions.unbanForKidsDisabled)
                            }
                            // banModel was just assigned above, so the handler receives the model
                            // built from this reply.
                            login?.onUserLoginSuccessWithBan(interactor.banModel!!)
                        } else {
                            // No ban and no update means a broken login: analytics get the raw
                            // reply and the registration JSON, then the user is logged out and
                            // sent to the login view.
                            FirebaseAnalitycsUtils.maybeDetectLoginBrokenState(data, interactor.originalUserRegistrationJson)
                            interactor.logout(interactor.activityContext)
                            interactor.messagingState.maybeReconnectToInterlocutor = false
                            interactor.messagingState.isConnectedToChatServer = false
                            interactor.messagingState.wrd = false
                            login?.onUserLoginShowLoginView(onlineValue)
                            interactor.socialLoginSate = VideoChatInteractor.SocialLoginState.RequireLoggedIn.value
                        }
                    } else {
                        // The chat-connected flag is left as it was; only the reconnect flags are
                        // cleared before the update view.
                        interactor.messagingState.maybeReconnectToInterlocutor = false
                        interactor.messagingState.wrd = false
                        login?.onUserLoginSuccessWithUpdateView()
                    }
                }
            }
        }

        /**
         * Uses the cause's message, not the throwable's own; with no cause or a null message,
         * internalReconnect gets an empty string.
         */
        private fun handleOkHttpFailed(interactor: VideoChatInteractor, t: Throwable, login: VideoChatInteractor.UserLoginHandler?) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var error = ""
            try {
                val message = t.cause?.message
                if (message != null) {
                    error = message
                }
            } catch (e: Exception) {
            }
            interactor.internalReconnect(login, error)
        }

        private fun handleWebSocketClosed(interactor: VideoChatInteractor, serverFrame: WebSocketFrame, clientFrame: WebSocketFrame, login: VideoChatInteractor.UserLoginHandler?) {
            // The only failure or close path that lengthens the relogin delay before reconnecting.
            interactor.increaseReloginTime()
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var reason = ""
            try {
                // Server code 1000 and client code 1001 give "1000 1001"; any exception here
                // leaves the text empty.
                reason = serverFrame.closeCode.toString() + " " + clientFrame.closeCode
            } catch (e: Exception) {
            }
            interactor.internalReconnect(login, reason)
            // Cleared only after internalReconnect returns, so during that call ignoreError still
            // holds whatever an earlier branch set.
            interactor.messagingState.ignoreError = false
        }

        private fun handleWebSocketFailed(interactor: VideoChatInteractor, e: WebSocketException, login: VideoChatInteractor.UserLoginHandler?) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var error = ""
            try {
                // The text is the name of the exception's error constant; failing to read it
                // leaves the text empty.
                error = e.error.name
            } catch (e2: Exception) {
            }
            interactor.internalReconnect(login, error)
        }

        private fun handleClientError(interactor: VideoChatInteractor, e: Exception, login: VideoChatInteractor.UserLoginHandler?) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            var message = ""
            try {
                val errorMessage = e.message
                if (errorMessage != null) {
                    // A null exception message falls back to the empty string.
                    message = errorMessage
                }
            } catch (e2: Exception) {
            }
            interactor.internalReconnect(login, message)
        }

        private fun handleOkHttpClosed(interactor: VideoChatInteractor, login: VideoChatInteractor.UserLoginHandler?, closeCode: Int, reason: String) {
            interactor.messagingState.isInReconnectingToLobbyState = false
            interactor.messagingState.isConnectedToChatServer = false
            // Code 1006 with reason "timeout" gives "1006 timeout"; an empty reason leaves a
            // trailing space, as in "1006 ".
            val error = "$closeCode $reason"
            interactor.internalReconnect(login, error)
            // Only the two close paths reset ignoreError; the failure and error paths leave it as
            // they found it.
            interactor.messagingState.ignoreError = false
        }
    }
}
