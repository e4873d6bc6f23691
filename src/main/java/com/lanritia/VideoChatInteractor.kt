package com.lanritia

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import app.config.AppDefaults
import app.peer.PeerConnectionObserver
import app.peer.PeerStreamListener
import app.settings.AuthConfig
import app.settings.UrlConfig
import app.ui.lists.CountryList
import app.ui.lists.ReportedUsers
import app.util.functions.OneArgFunction
import com.google.gson.Gson
import com.model.commonModels.InterlocutorModel
import com.model.commonModels.OriginModel
import com.model.commonModels.SexModel
import com.model.commonModels.UserActivityFrameModel
import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser
import com.model.uimodels.ReportedUserModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.countryModel.CountryModel
import com.services.FirebaseConfigModel
import com.services.FirebaseConfigViewModel
import com.services.FirebaseRemoteConfigService
import com.services.TranslationStateModel
import com.services.VideochatUserFilterTypeModel
import com.services.VideochatUserRequireFieldsModel
import com.syvitra.RatingSettings
import com.syvitra.RatingSettingsViewModel
import com.syvitra.ReviewManager
import com.syvitra.SharedPreferencesManager
import com.telbelia.http.VPNCheck
import com.telbelia.socialNetwork.NetworkException
import com.telbelia.socialNetwork.SocialLoginManager
import com.telbelia.socialNetwork.SocialNetworkManager
import com.telbelia.translation.TranslationWorker
import com.telbelia.ws.BaseMessagingWebSocketWorker
import com.telbelia.ws.LoginWebSocketOkHttpWorker
import com.telbelia.ws.LoginWebSocketWorker
import com.telbelia.ws.MessagingState
import com.telbelia.ws.MessagingWebSocketOkHttpWorker
import com.telbelia.ws.MessagingWebSocketWorker
import com.telbelia.ws.RegisterWebSocketOkHttpWorker
import com.telbelia.ws.RegisterWebSocketWorker
import com.telbelia.ws.VideoChatMessageInterface
import com.user.ReadLocalStorageHandler
import com.user.UserJsonUtils
import com.user.UserPhoneState
import com.utils.BitmapUtils
import com.utils.ExplicitWordsDataSource
import com.utils.FaceDetector
import com.utils.ThreadUtils
import com.utils.VideoChatSex
import com.utils.WebRTCSignalingConfiguration
import com.utils.detectors.HandLandmarkerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import macros.DispatchRunnable
import mini.video.chat.BuildConfig
import mini.video.chat.LoginCallback
import mini.video.chat.TranslationResultModel
import mini.video.chat.UserInteractorInterface
import mini.video.chat.VideoChatParams
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import org.webrtc.managers.StreamManager

/**
 * The core of the video chat, one per process: the anonymous lobby registration and login, the
 * chat-server socket (VideoChatMessageInterface), the dialogs with their WebRTC signalling through
 * StreamManager, chat text, dialog data, translation token, country and sex filter, reports,
 * blocks, bans, the server's frame requests and the rating flow. It reports to the screens
 * through UserInteractorHandler (dialog events), UserLoginHandler (login results),
 * UserInteractorInterface and LoginCallback, and owns the store of the view models the screens
 * share. Everything runs on the UI thread; the socket and WebRTC callbacks hop to it first.
 */
class VideoChatInteractor private constructor() : VideoChatMessageInterface {

    /** The login steps report here (LoginEventHandler). */
    interface UserLoginHandler {
        fun onUpdateRequested()
        fun onUserLoginClosed(resultCode: Int)
        fun onUserLoginFail(url: String, resultCode: Int)
        fun onUserLoginKicked()
        fun onUserLoginShowLoginView(delayMillis: Long)
        fun onUserLoginSuccess(resultCode: Int)
        fun onUserLoginSuccessWithBan(banModel: BanModel)
        fun onUserLoginSuccessWithUpdateView()
        fun onVideochatUserRequireFieldsModel(requireFieldsModel: VideochatUserRequireFieldsModel)
    }

    /** The lobby's "Error" values. */
    enum class LobbyServerMessageError(val type: Int) {
        NO_SOCIAL_DATA(1), BROKEN_DATA(2), SOCIAL_DATA_NOT_VALID(3)
    }

    enum class SocialLoginState(val value: Int) {
        LoggedIn(0), RequireLoggedIn(1)
    }

    val tag = "VideoChatInteractor"
    val viewModelStore = ViewModelStore()
    val messagingState = MessagingState()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    lateinit var activityContext: Context
    private var sharedPreferencesManager: SharedPreferencesManager? = null
    var userPhoneState: UserPhoneState? = null
    var userInteractorHandler: UserInteractorHandler? = null
    /** LoginEventHandler once the screen sets it; until then a ban goes to UserInteractorInterface.processBan. */
    var userLoginHandler: UserLoginHandler = object : UserLoginHandler {
        override fun onUpdateRequested() {}
        override fun onUserLoginClosed(resultCode: Int) {}
        override fun onUserLoginFail(url: String, resultCode: Int) {}
        override fun onUserLoginKicked() {}
        override fun onUserLoginShowLoginView(delayMillis: Long) {}
        override fun onUserLoginSuccess(resultCode: Int) {}
        override fun onUserLoginSuccessWithBan(banModel: BanModel) {
            userInteractorInterface?.processBan(banModel)
        }
        override fun onUserLoginSuccessWithUpdateView() {}
        override fun onVideochatUserRequireFieldsModel(requireFieldsModel: VideochatUserRequireFieldsModel) {}
    }
    private var userInteractorInterface: UserInteractorInterface? = null
    private var loginCallback: LoginCallback? = null
    @JvmField var streamManager: StreamManager? = null
    private var messagingWorker: BaseMessagingWebSocketWorker? = null

    var configModel: FirebaseConfigModel = FirebaseRemoteConfigService.firebaseRemoteConfigModel
    @JvmField val ratingSettings = RatingSettings()
    lateinit var ratingReviewManager: ReviewManager
    val socialNetworkApi = SocialNetworkManager()
    private val translationWorker = TranslationWorker()

    // lobby login
    var videochatUserData: RegistrationData? = null
    var originalUserRegistrationJson: JSONObject? = null
    lateinit var originalLoginJson: JSONObject
    var originModel = OriginModel()
    var banModel: BanModel? = null
    val userActivityFrameModel = UserActivityFrameModel()
    val videochatUserFilter = VideochatUserFilterTypeModel()
    /**
     * Holds SocialLoginState.value (0 logged in, 1 login required). It is passed as the result
     * code of the login callbacks.
     */
    var socialLoginSate = SocialLoginState.LoggedIn.value
    var forceRegistrationAttempt = 0
    var privateStartDialogTime = 0
    var bitmapSize = 320
    val minVersionCodeForUpdate = BuildConfig.VERSION_CODE
    /**
     * Index into configModel.reconnection.webSocketTimeouts. increaseReloginTime stops at the last
     * index; resetReloginTime sets it back to 0.
     */
    private var reloginStep = 0
    /**
     * One Runnable instance, so that removeCallbacks can cancel a delayed relogin before another
     * is posted.
     */
    private val reloginRunnable = Runnable { relogin() }

    // the user, the filter and the partner
    @JvmField var room = "world"
    @JvmField var selectedCountry = CountryModel()
    @JvmField var chatServerUserCountry = CountryModel()
    @JvmField var loginCountry = CountryModel()
    @JvmField var connectedUserCountry = CountryModel()
    @JvmField var sexModel = SexModel(VideoChatSex.MALE.serverType)
    @JvmField var interlocutor = InterlocutorModel()
    @JvmField var translationStateModel = TranslationStateModel()

    // dialog data (UDD) and extra user data (UED)
    @JvmField var dialogData: JSONObject? = null
    @JvmField var originExtraUserData: JSONObject? = null
    @JvmField var lastCapturedPreviewInBase64: String? = null
    var jobDebounce: Job? = null

    // WebRTC
    private val pendingIceCandidates = ArrayList<IceCandidate>()
    val reconnectionProgressJobTime = 2000L
    private var reconnectionProgressJob: Job? = null

    // reports and the server's frame requests
    val reportedImages: MutableList<String> = ArrayList()
    /**
     * Keyed by pair id. The latest frame of each partner is what reportUser sends as Pics.
     */
    private val connectedUsersImages = HashMap<Long, String>()
    private var validatedMessage: String? = null
    /**
     * The last validateMessage result for validatedMessage, so sendChatMessage does not run the
     * regex list twice on the same text.
     */
    private var isValidatedMessageClean = true

    // middle-finger detection on the user's own frames during a dialog
    var handLandmarkerHelper: HandLandmarkerHelper? = null
    var isFirtsFuckDetected = false
    val midFuckB64Images: MutableList<String> = ArrayList()
    private var isMidFingerDetecting = false

    init {
        // "ZZ" marks an unknown country throughout this class. The lobby login then omits Country,
        // setupUser asks for the location, and setContext may replace it with the SIM country.
        selectedCountry.countryCode = "ZZ"
        chatServerUserCountry.countryCode = "ZZ"
        loginCountry.countryCode = "ZZ"
        connectedUserCountry.countryCode = "ZZ"
    }

    // ------------------------------------------------------------------ setup

    /** Takes over the activity; the stored filter, sex and language come back from the preferences. */
    fun setContext(activity: Activity) {
        activityContext = activity
        val preferences = SharedPreferencesManager(activity)
        sharedPreferencesManager = preferences
        userPhoneState = UserPhoneState(activity)
        // The stored values default to the current ones, so a first run keeps "ZZ" and male.
        selectedCountry = countryFor(preferences.fetchSelectedCountry(selectedCountry.countryCode))
        sexModel = SexModel(VideoChatSex.init(preferences.fetchSelectedSex(sexModel.type)).serverType)
        translationStateModel.requireTranslateMessages = preferences.fetchIsTranslateMessages(translationStateModel.requireTranslateMessages)
        // Without a stored choice, the translation source is the language of the device's first
        // locale.
        translationStateModel.translateFrom = preferences.fetchTranslateFrom(activity.resources.configuration.locales[0].language)
        val simCountry = userPhoneState?.simCountryIso
        // The SIM only fills an unknown login country; a country already found stays.
        if (loginCountry.countryCode == "ZZ" && !simCountry.isNullOrEmpty()) loginCountry = countryFor(simCountry)
        // Created once; later activities keep the helper built from the first activity's
        // application context.
        if (handLandmarkerHelper == null) handLandmarkerHelper = HandLandmarkerHelper(activity.applicationContext, HandLandmarkListener(this))
    }

    fun setFirebaseConfigViewModel(viewModel: FirebaseConfigViewModel) {
        // observeForever is tied to no lifecycle. Each new remote config replaces the model, the
        // rating model and the translation parameters.
        viewModel.getData().observeForever { model ->
            configModel = model
            ratingSettings.ratingModel = model.ratingModel
            translationWorker.translationParameters = model.translation
        }
    }

    fun setRatingViewModel(viewModel: RatingSettingsViewModel, activity: Activity) {
        ratingSettings.ratingSettingsViewModel = viewModel
        ratingReviewManager = ReviewManager(activity)
        ThreadUtils.runOnUiThread(RatingRunnable(this, activity))
    }

    fun setStreamManager(streamManager: StreamManager?) {
        this.streamManager = streamManager
    }

    fun setUserInterfactorInterface(userInteractorInterface: UserInteractorInterface) {
        this.userInteractorInterface = userInteractorInterface
    }

    /**
     * The user data of the lobby reply: the country the server sees, the review flow (only with a
     * social session, which the rating goes to) and the fields the user must still give.
     */
    fun setupUser(json: JSONObject, isLogin: Boolean) {
        // A reply without Country keeps the current code; countryFor upper-cases it.
        chatServerUserCountry = countryFor(json.optString("Country", chatServerUserCountry.countryCode))
        // Translation is disabled when the server-side country is in the remote config's list. A
        // null list leaves it enabled.
        translationStateModel.disableTrans = configModel.translation.disabledCountriesForTranslate?.contains(chatServerUserCountry.countryCode) == true
        ratingSettings.startWatchReviewFlow = VideoChatData.videoChatDataStr != null
        // the server does not know the user's country yet: the SIM or the location gives it
        if (isLogin && json.has("ChatAddr") && chatServerUserCountry.countryCode == "ZZ") {
            userLoginHandler.onVideochatUserRequireFieldsModel(VideochatUserRequireFieldsModel(isRequireCheckGeoLocation = true))
        }
    }

    private fun countryFor(code: String): CountryModel {
        val country = CountryModel()
        // Upper-casing makes "ua" and "UA" the same code and gives the name looked up as a string
        // resource.
        country.countryCode = code.uppercase()
        country.emojiFileName = CountryList.toEmojiFileName(country.countryCode)
        country.countryTranslatedName = try {
            // getIdentifier returns 0 for an unknown code and getString(0) throws, so an unknown
            // code gets an empty name.
            activityContext.getString(activityContext.resources.getIdentifier(country.countryCode, "string", activityContext.packageName))
        } catch (e: Exception) {
            ""
        }
        return country
    }

    // ------------------------------------------------------------------ lobby login

    /** Registers when nothing is stored, logs in to the lobby and then to the chat server. */
    fun login(callback: LoginCallback) {
        loginCallback = callback
        userInteractorHandler?.onSetupSex(sexModel)
        userInteractorHandler?.onSetupCountry(selectedCountry)
        userInteractorHandler?.onSetupLang(translationStateModel)
        // Login and relogin share one path; login only adds the callback and the setup events.
        relogin()
    }

    fun relogin() {
        // Cancels a pending timed relogin, so an immediate relogin is not followed by a second
        // one.
        mainHandler.removeCallbacks(reloginRunnable)
        // internalRegister and internalLogin set this flag. Until it is cleared, further attempts
        // are dropped.
        if (messagingState.isInReconnectingToLobbyState) return
        // userLoginHandler is read here, so a handler set later does not get the results of this
        // attempt.
        userPhoneState?.readDataFromExtStorage(VideoChatCallback(this, VideoChatCallback(this, userLoginHandler, 1), 2))
    }

    fun maybeRelogin() {
        if (!messagingState.isConnectedToChatServer) relogin()
    }

    /** Relogs after the delay of the current step of connection_params.websocket_timeouts. */
    fun reloginWithTimer() {
        mainHandler.removeCallbacks(reloginRunnable)
        val timeouts = configModel.reconnection.webSocketTimeouts
        // The delay of the current step, the last step when the index is past the list, or 0 for
        // an empty list. For example, timeouts [1000, 3000, 10000] at step 1 wait 3000 ms.
        mainHandler.postDelayed(reloginRunnable, (timeouts.getOrNull(reloginStep) ?: timeouts.lastOrNull() ?: 0).toLong())
    }

    fun increaseReloginTime() {
        // With an empty list the bound is -1 and the step stays 0.
        if (reloginStep < configModel.reconnection.webSocketTimeouts.size - 1) reloginStep++
    }

    fun resetReloginTime() {
        reloginStep = 0
    }

    private val useOkHttp: Boolean
        get() = configModel.videochatFeatures.useOkHttpClient

    fun internalRegister(handler: UserLoginHandler) {
        // Set before the socket opens, so relogin calls in between are ignored.
        messagingState.isInReconnectingToLobbyState = true
        val completionHandler = InternalRegisterLoginCompletionHandler(this, handler)
        if (useOkHttp) {
            RegisterWebSocketOkHttpWorker.shared().registerWithUrl(UrlConfig.registerWsUrl, completionHandler)
        } else {
            RegisterWebSocketWorker.shared().registerWithUrl(UrlConfig.registerWsUrl, completionHandler)
        }
    }

    /** "L" + the stored registration JSON with the user's country and social session. */
    fun internalLogin(handler: UserLoginHandler) {
        // A copy, so Country and the social fields never enter the stored registration.
        val data = JSONObject(originalUserRegistrationJson.toString())
        // An unknown country is left out of the login data.
        if (loginCountry.countryCode != "ZZ") data.put("Country", loginCountry.countryCode)
        if (VideoChatData.videoChatDataStr != null) {
            data.put("SocialData", VideoChatData.videoChatDataStr)
            data.put("SocialHmac", VideoChatData.getVideoChatHmac())
        }
        messagingState.isInReconnectingToLobbyState = true
        val completionHandler = InternalLoginHandler(this, handler)
        if (useOkHttp) {
            LoginWebSocketOkHttpWorker.shared().loginWithUrl(UrlConfig.loginWsUrl, data.toString(), completionHandler)
        } else {
            LoginWebSocketWorker.shared().loginWithUrl(UrlConfig.loginWsUrl, data.toString(), completionHandler)
        }
    }

    /** A lobby socket failed or closed: the screen hears of it and the login is tried again. */
    fun internalReconnect(handler: UserLoginHandler?, reason: String) {
        debugWithMessageTrack("internalReconnect $reason")
        // ignoreError holds back both the report and the retry; socialRegistration clears it.
        if (messagingState.ignoreError) return
        handler?.onUserLoginFail(reason, socialLoginSate)
        reloginWithTimer()
    }

    /** Opens the chat-server socket at the lobby's ChatAddr. */
    fun start(chatAddr: String) {
        // The client kind follows the remote config at each start, so a change takes effect with
        // the next chat connection.
        val worker = if (useOkHttp) MessagingWebSocketOkHttpWorker.shared() else MessagingWebSocketWorker.shared()
        messagingWorker = worker
        worker.attachMessagingState(messagingState)
        worker.setMessagingDelegate(this)
        worker.reconnectToUrl(chatAddr)
    }

    /** Sends a chat-server frame (TAG + JSON) from the UI thread, which keeps the coder's order. */
    fun sendText(text: String) {
        ThreadUtils.runOnUiThread { messagingWorker?.sendText(text) }
    }

    private fun closeChatSocket() {
        // only a live socket reports its close; a banned user counts as connected without one
        if (messagingState.isLoggedInWithBinaryProcess) messagingState.isIgnoreReconnectAndWaitingForceReconnect = true
        messagingState.isConnectedToChatServer = false
        messagingWorker?.close()
    }

    /** Logs in with a social network's token; the session is stored and the lobby login carries it. */
    fun socialRegistration(accessToken: String, userId: String, social: VideoChatParams, callback: LoginCallback) {
        val parameters = hashMapOf<String, Any?>("accessToken" to accessToken, "originId" to AppDefaults.retryConfig.originId)
        SocialLoginManager().loginViaSocialNetworkAndSaveUser(activityContext, parameters, social.socialURL) { _, error, _ ->
            ThreadUtils.runOnUiThread {
                if (error == null) {
                    socialLoginSate = SocialLoginState.LoggedIn.value
                    // A successful social login lets failures be reported and retried again.
                    messagingState.ignoreError = false
                    callback.onSuccsess(VideoChatData.getToken(), userId, social.name)
                    // a new profile has no sex and age yet: the profile screen asks for them
                    if (SocialNetworkCurrentUser.session.data?.isNew == true) {
                        userLoginHandler.onVideochatUserRequireFieldsModel(VideochatUserRequireFieldsModel(isRequireCheckSex = true, isRequireCheckAge = true))
                    }
                    // Logs in again so that the lobby login carries the new session's SocialData.
                    relogin()
                }
            }
        }
    }

    /** Drops the stored session and registration and leaves the chat server. */
    fun logout(context: Context) {
        // The registration is dropped before the socket closes, so onConnected has nothing to log
        // in with.
        VideoChatData.clear(context)
        videochatUserData = null
        originalUserRegistrationJson = null
        closeDialog()
        closeChatSocket()
    }

    fun logoutAndDeleteProfile(context: Context, response: (String?, NetworkException?, Boolean) -> Unit) {
        socialNetworkApi.deleteUserProfile { result, error, cached ->
            ThreadUtils.runOnUiThread {
                // Logs out only when the deletion succeeded; the response is called either way.
                if (error == null) logout(context)
                response(result, error, cached)
            }
        }
    }

    fun dispose() {
        // Cancelled first, so a delayed relogin cannot open a socket after disposal.
        mainHandler.removeCallbacks(reloginRunnable)
        closeDialog()
        closeChatSocket()
        streamManager?.clearAdminPeerConnections()
    }

    /** In the background the dialog ends when remote config asks for it. */
    fun updateBackgroundState() {
        if (AuthConfig.getInstance().isInBackground && configModel.videochatFeatures.isRequireClosePeerOnBackground
            && (messagingState.isDialogOpened || messagingState.isSearchState)) {
            stopDialog()
            userInteractorHandler?.onStopFromInteractor(false)
        }
    }

    // ------------------------------------------------------------------ chat server (VideoChatMessageInterface)

    override fun onProcessData() {
        debugWithMessageTrack("chat socket connecting")
    }

    /** The chat socket has its keys: log in to the chat with the registration. */
    override fun onConnected() {
        // Without a stored registration nothing is sent.
        val registration = originalUserRegistrationJson ?: return
        val login = JSONObject()
        login.put("UserId", registration.optString("UserId"))
        login.put("Hmac", registration.optString("Hmac"))
        login.put("Room", room)
        sendText("LGN$login")
        // originalLoginJson is lateinit, so a lobby login must have set it before the chat socket
        // connects, or this throws.
        if (originalLoginJson.optBoolean("CheckVPN")) userLoginHandler.onVideochatUserRequireFieldsModel(VideochatUserRequireFieldsModel(isRequireCheckVPN = true))
    }

    /** LGR: logged in to the chat; a dialog or a search cut by a reconnection goes on. */
    override fun onLoginMessage() {
        // These flags must be set before updateDialogData, which sends only while connected.
        messagingState.isConnectedToChatServer = true
        messagingState.isLoggedInWithBinaryProcess = true
        updateDialogData()
        // the extra user data (VPN, output size) is kept per chat socket: a new one hears it again
        originExtraUserData?.let { sendText("UED$it") }
        // Order of precedence: resuming a cut dialog, then a search queued while offline, then a
        // queued Stop.
        if (messagingState.maybeReconnectToInterlocutor) {
            messagingState.maybeReconnectToInterlocutor = false
            // tracks that come while the dialog resumes keep the partner's renderer
            interlocutor.isReconnectionTrack = true
            // Names the dialog whose pair id onConnectionAborted saved.
            sendText("RCD" + gson.toJson(ReconnectDialogData(messagingState.pairIdDuringReconnect)))
            userInteractorHandler?.onSilenceConnected()
        } else if (messagingState.isWaitingNXTFromOffline || messagingState.isSearchState) {
            // Sends the NXT that was queued while offline and clears the waiting flag.
            beginNewDialog()
        } else {
            // A Stop pressed while offline is sent now.
            if (messagingState.isWaitingDEAFromOffline) sendText("DEA{}")
            userInteractorHandler?.onConnected()
        }
        // Cleared in every branch, so a Stop queued before a later Start is dropped once the
        // search has begun.
        messagingState.setWaitingDEAFromOffline(false)
        userLoginHandler.onUserLoginSuccess(socialLoginSate)
        loginCallback?.onSuccsess(VideoChatData.getToken(), originalUserRegistrationJson?.optString("UserId"), null)
        maybeShowSavedAreYouThere()
    }

    override fun onServerError(message: String) {
        userInteractorHandler?.onError(message)
    }

    override fun onServerSocialLoginError() {
        socialLoginSate = SocialLoginState.RequireLoggedIn.value
        userInteractorHandler?.onSocialError()
    }

    /** The chat socket closed: log in again; an open dialog that may resume waits for it silently. */
    override fun onConnectionAborted() {
        messagingState.isConnectedToChatServer = false
        // Only a dialog that BGD marked as resumable waits silently; any other open dialog ends.
        if (messagingState.isDialogOpened && messagingState.isCanReconnect) {
            messagingState.setPairIdDuringReconnect(messagingState.pairId)
            messagingState.maybeReconnectToInterlocutor = true
            userInteractorHandler?.onSilentPrepareReconnect()
        } else {
            if (messagingState.isDialogOpened) {
                closeDialog()
                userInteractorHandler?.onEnd()
            }
            userInteractorHandler?.onLoading()
        }
        // Every abort schedules a relogin after the current step's delay; an earlier relogin
        // cancels it.
        reloginWithTimer()
    }

    /** KCK/ICL: the same user logged in elsewhere; no reconnection until the user asks for it. */
    override fun onConnectionAbortedFromOtherClient() {
        // Unlike onConnectionAborted, no relogin is scheduled here; the socket stays down until
        // the user acts.
        messagingState.isIgnoreReconnectAndWaitingForceReconnect = true
        messagingState.isConnectedToChatServer = false
        messagingState.isSearchState = false
        closeDialog()
        userLoginHandler.onUserLoginKicked()
    }

    override fun onOnlineUsers(onlineUsers: Long) {
        userInteractorHandler?.onOnline(onlineUsers)
    }

    override fun onMicrosoftToken(microsoftToken: String) {
        translationWorker.token = microsoftToken
    }

    /** REN: the server took a report or block; the user's own frame joins the report pack. */
    override fun onReported() {
        userInteractorHandler?.onAddScreenToReportPack()
    }

    // ------------------------------------------------------------------ dialogs

    /** Start or Next: leaves the current dialog and searches with the country and sex filter (NXT). */
    fun beginNewDialog() {
        // Closing first clears pending ICE candidates and the old peer connection before the new
        // search.
        closeDialog()
        messagingState.isSearchState = true
        messagingState.maybeReconnectToInterlocutor = false
        // Stored on every search, so the next launch starts with this filter.
        sharedPreferencesManager?.storeSelectedCountry(selectedCountry.countryCode)
        sharedPreferencesManager?.storeSelectedSex(sexModel.type)
        if (!messagingState.isConnectedToChatServer) {
            // Offline, the NXT waits; onLoginMessage starts the search after the chat login.
            messagingState.setWaitingNXTFromOffline(true)
            return
        }
        messagingState.setWaitingNXTFromOffline(false)
        val filter = JSONObject()
        filter.put("Country", selectedCountry.countryCode)
        filter.put("Gender", sexModel.type)
        sendText("NXT$filter")
    }

    /** Stop: leaves the dialog or the queue (DEA). */
    fun stopDialog() {
        closeDialog()
        messagingState.isSearchState = false
        messagingState.maybeReconnectToInterlocutor = false
        messagingState.setWaitingNXTFromOffline(false)
        // Offline, the DEA waits until onLoginMessage.
        if (messagingState.isConnectedToChatServer) sendText("DEA{}") else messagingState.setWaitingDEAFromOffline(true)
    }

    private fun closeDialog() {
        pendingIceCandidates.clear()
        reconnectionProgressJob?.cancel()
        // processEnd runs only for an open dialog, so repeated closes count one end.
        if (messagingState.isDialogOpened) ratingSettings.processEnd()
        messagingState.isDialogOpened = false
        stopMidFingerDetect()
        streamManager?.let { manager ->
            manager.clearRemoteStream()
            manager.clearStreamAndClosePeerConnection()
            manager.clearAllConnetions(messagingState)
        }
        userInteractorHandler?.onPeerClose()
    }

    fun getRatingSettings(): RatingSettings = ratingSettings

    /** BGD: paired. The peer connection is made with the dialog's TURN server; the master offers. */
    override fun onBeginDialog(sdp: String) {
        val dialog = gson.fromJson(sdp, BeginDialog::class.java)
        // a user blocked here is skipped
        if (dialog.blockUserId != null && fetchBlockedUsers().contains(dialog.blockUserId)) {
            // The blocked partner's dialog is not opened; a new NXT goes out with the current
            // filter.
            beginNewDialog()
            return
        }
        // The old dialog is closed before the pair id changes, so its end is counted and its peer
        // connection is gone before the new one.
        closeDialog()
        messagingState.pairId = dialog.pairId
        // Without an original pair id, the dialog's own pair id is used.
        messagingState.setOriginalPairId(dialog.originalPairId ?: dialog.pairId)
        messagingState.isMaster = dialog.isMaster
        // A missing CanReconnect counts as false.
        messagingState.setCanReconnect(dialog.canReconnect == true)
        messagingState.isDialogOpened = true
        // A partner without a country shows as "ZZ".
        connectedUserCountry = countryFor(dialog.country ?: "ZZ")
        interlocutor = InterlocutorModel()
        interlocutor.sex = dialog.gender
        interlocutor.blockIdString = dialog.blockUserId
        applyPartnerDialogData(dialog.dialogData)
        // Explicit words are cleared for each new dialog.
        ExplicitWordsDataSource.INSTANCE.clear()
        userInteractorInterface?.onUpdateIsAllowTranslationAndAudioCall(!dialog.blackFrame, "BlFrame")
        // The TURN server must be added before createNewPeerConnection, which takes this
        // configuration.
        WebRTCSignalingConfiguration.INSTANCE.addTurnFromBeginDialog(dialog.turnAddress)
        streamManager?.let { manager ->
            val observer = PeerConnectionObserver(createNewPeerConnectionObserver(null))
            observer.pairId = dialog.pairId
            manager.peerConnectionObserver = observer
            // the SDP comes on the WebRTC signaling thread
            manager.createSDPObserver(configModel.bitrate.isLimitBandwidth, messagingState, OneArgFunction { json ->
                ThreadUtils.runOnUiThread { sendText("WRD$json") }
                null
            })
            manager.createNewPeerConnection(WebRTCSignalingConfiguration.INSTANCE, false)
            // Only the master creates the offer, so the two sides never offer at once; the other
            // side answers after WRD.
            if (dialog.isMaster) manager.createOffer()
        }
        ratingSettings.startTimer()
        startMidFingerDetect()
        userInteractorHandler?.onBeginDialog(false)
    }

    /** WRD: the partner's offer or answer. */
    override fun onDescriptionReceived(sdp: String) {
        val data = gson.fromJson(sdp, SessionDescriptionDataContainer::class.java).sessionDescriptionData ?: return
        val description = data.sdpDescription ?: return
        val manager = streamManager ?: return
        manager.peerConnection?.setRemoteDescription(manager.sdpObserver,
            SessionDescription(SessionDescription.Type.fromCanonicalForm(description.type), description.sdp))
        userInteractorHandler?.onInterlocutorWithDevice(!data.isHasStream)
        userInteractorHandler?.onDataSDPReceived()
    }

    /** ICE: kept until the remote description is set. */
    override fun onIceCandidateReceived(candidate: String) {
        val data = gson.fromJson(candidate, IceCandidateDataContainer::class.java).iceCandidateData ?: return
        // Every candidate is queued first, so one path adds them all in arrival order.
        pendingIceCandidates.add(IceCandidate(data.sdpMid, data.sdpMLineIndex, data.candidate))
        addPendingIceCandidates()
    }

    private fun addPendingIceCandidates() {
        val connection = streamManager?.peerConnection ?: return
        // Candidates wait until the remote description is set; onSignalingChange retries them.
        if (connection.remoteDescription == null) return
        // A candidate the connection refuses stays queued and is tried again with the next
        // candidate or signaling change.
        pendingIceCandidates.removeAll { connection.addIceCandidate(it) }
    }

    /** END: the partner left; the server searches again when Continue is set. */
    override fun onEndDialog(message: Boolean) {
        closeDialog()
        // The END message's Continue flag decides whether the search goes on.
        messagingState.isSearchState = message
        userInteractorHandler?.onEnd()
    }

    /** CGD Impossible: the dialog cut by a reconnection is gone. */
    override fun onEndGCDDialog(dialogId: Long) {
        // A CGD for any other dialog is ignored.
        if (dialogId != messagingState.pairId) return
        closeDialog()
        userInteractorHandler?.onEnd()
        if (messagingState.isSearchState) beginNewDialog()
    }

    /**
     * The listener of a dialog's peer connection (adminId null) or of a moderator's one; events of
     * an earlier dialog are dropped.
     */
    private fun createNewPeerConnectionObserver(adminId: Long?): PeerStreamListener {
        // Captured once, so the observer belongs to the dialog that was current when it was made.
        val pairId = messagingState.pairId
        return object : PeerStreamListener {
            /**
             * A moderator observer (adminId set) is never current and only sends OIC candidates.
             */
            private val isCurrent: Boolean
                get() = adminId == null && pairId == messagingState.pairId && messagingState.isDialogOpened

            override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
                if (!isCurrent) return
                when (iceConnectionState) {
                    PeerConnection.IceConnectionState.CONNECTED, PeerConnection.IceConnectionState.COMPLETED -> {
                        reconnectionProgressJob?.cancel()
                        onShowReconnectionProgress(false, null)
                    }
                    PeerConnection.IceConnectionState.DISCONNECTED, PeerConnection.IceConnectionState.FAILED -> {
                        reconnectionProgressJob?.cancel()
                        // The previous job is cancelled first, so at most one runs; CONNECTED or
                        // COMPLETED cancels it.
                        reconnectionProgressJob = CoroutineScope(Dispatchers.Main).launch { onIceConnectionChangeJob(this@VideoChatInteractor) }
                    }
                    else -> {}
                }
            }

            override fun onAddStream(mediaStream: MediaStream) {
                if (isCurrent) userInteractorHandler?.onStreamAdded(mediaStream)
            }

            override fun onRemoveStream(mediaStream: MediaStream) {
                if (isCurrent) userInteractorHandler?.onRemoveStream()
            }

            override fun onIceCandidate(iceCandidate: IceCandidate) {
                val data = IceCandidateData(iceCandidate.sdpMid, iceCandidate.sdpMLineIndex, iceCandidate.sdp)
                // Moderator candidates go out whatever the dialog state is, tagged with the
                // moderator's id.
                if (adminId != null) {
                    sendText("OIC" + gson.toJson(IceCandidateAdminDataContainer(data, adminId)))
                } else if (isCurrent) {
                    sendText("ICE" + gson.toJson(IceCandidateDataContainer(data, pairId)))
                }
            }

            override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
                if (isCurrent) addPendingIceCandidates()
            }

            override fun onAddAudioTrack(audioTrack: AudioTrack) {
                if (isCurrent) streamManager?.currentRemoteAudioTrack = audioTrack
            }

            override fun onAddVideoTrack(videoTrack: VideoTrack) {
                if (!isCurrent) return
                streamManager?.currentRemoteVideoTrack = videoTrack
                userInteractorHandler?.onVideoTrackAdded(videoTrack)
            }
        }
    }

    fun onShowReconnectionProgress(show: Boolean, url: String?) {
        userInteractorHandler?.onShowReconnectionProgress(show, url)
    }

    // ------------------------------------------------------------------ chat text

    /** False when the text holds explicit words (the remote regex list). */
    fun validateMessage(text: String): Boolean {
        validatedMessage = text
        isValidatedMessageClean = !ExplicitWordsDataSource.INSTANCE.isExplicitText(text)
        return isValidatedMessageClean
    }

    /**
     * CHT with the text (original + "\n" + translation when translated). A message whose original
     * fails validateMessage is not sent; the screen validates it before translating, otherwise it
     * is validated here.
     */
    fun sendChatMessage(text: String, original: String?) {
        val message = original ?: text
        // Compared by content: the screen's earlier result is reused once, then forgotten.
        val isClean = if (message == validatedMessage) isValidatedMessageClean else validateMessage(message)
        validatedMessage = null
        // A message that fails validation, or one sent outside a dialog, is dropped without
        // notice.
        if (!isClean || !messagingState.isDialogOpened) return
        sendText("CHT" + gson.toJson(MessageData(text, messagingState.pairId)))
    }

    override fun onInterlocutorMessage(message: String) {
        userInteractorHandler?.onInterlocutorMessage(message)
    }

    // ------------------------------------------------------------------ dialog data, language, translation

    fun updateDialogData() {
        // Offline nothing is queued; onLoginMessage sends the current data after the next chat
        // login.
        if (messagingState.isConnectedToChatServer) sendText("UDD" + UserJsonUtils.createUDDMessageWithInfo(this, true))
    }

    /** The preview the partner sees before the video arrives (the frame as sent, not mirrored). */
    fun updateDialogDataWithPreviewBitmap(bitmap: Bitmap?, mirrored: Boolean) {
        if (bitmap == null) return
        // Packed with bitmapSize (320 by default), then sent with the dialog data.
        lastCapturedPreviewInBase64 = BitmapUtils.compressBitmapAndPackToBase64(bitmap, bitmapSize)
        updateDialogData()
    }

    /** UDD: the partner's dialog data. */
    override fun onUpdateDataDialog(message: String) {
        applyPartnerDialogData(gson.fromJson(message, UpdateDialog::class.java).dialogData)
    }

    private fun applyPartnerDialogData(json: String?) {
        val data = try {
            // Null, malformed or empty dialog data leaves the partner's state unchanged.
            gson.fromJson(json ?: return, DialogData::class.java) ?: return
        } catch (e: Exception) {
            return
        }
        interlocutor.interlocutorPreviewFrame = data.preview
        translationStateModel.requireTranslateMessagesFromOtherSide = data.translate
        translationStateModel.translateTo = data.language
        userInteractorInterface?.processTranslationState(translationStateModel)
        userInteractorInterface?.processTranslationInfo(TranslationResultModel(data.translate, data.language))
    }

    /** The partner's preview scaled to the given width. */
    fun preparePreviewBitmap(width: Int): Bitmap? {
        val bitmap = decodeBase64(interlocutor.interlocutorPreviewFrame) ?: return null
        if (width <= 0) return bitmap
        // Keeps the aspect ratio with integer division: 640x480 at width 320 gives 320x240.
        return BitmapUtils.scaleBitmapWithResolution(bitmap, width, bitmap.height * width / bitmap.width)
    }

    private fun decodeBase64(base64: String?): Bitmap? {
        if (base64 == null) return null
        return try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }

    fun updateLang(langCode: String) {
        translationStateModel.translateFrom = langCode
    }

    fun setTranslateMessages(translate: Boolean?) {
        // A null value counts as false.
        translationStateModel.requireTranslateMessages = translate == true
        sharedPreferencesManager?.storeIsTranslateMessages(translationStateModel.requireTranslateMessages)
        updateDialogData()
    }

    fun getTranslationWorker(): TranslationWorker = translationWorker

    // ------------------------------------------------------------------ sex

    fun changeSex(): SexModel {
        sexModel = SexModel(VideoChatSex.nextSexFor(VideoChatSex.init(sexModel.type)).serverType)
        sharedPreferencesManager?.storeSelectedSex(sexModel.type)
        return sexModel
    }

    // ------------------------------------------------------------------ reports and blocks

    /** The partners of this session, newest first, become the report popup's list. */
    fun prepareReport() {
        val holder = ReportedUsers.holder
        holder.selectedUsers.clear()
        holder.selectedUsers.addAll(holder.recentUsers)
        holder.selectFirstUser()
    }

    fun addBitmapToReportedStack(bitmap: Bitmap?) {
        if (bitmap != null && messagingState.isDialogOpened) addBitmapToConnectedUsersStack(bitmap, messagingState.pairId)
    }

    /** A partner's frame for the report list and as the evidence of a report. */
    fun addBitmapToConnectedUsersStack(bitmap: Bitmap, pairId: Long) {
        val model = ReportedUserModel()
        model.pairId = pairId
        // The list gets a 160x160 thumbnail, while the report evidence is packed at bitmapSize.
        model.bitmap = BitmapUtils.scaleBitmapWithResolution(bitmap, 160, 160)
        model.base64Image = BitmapUtils.compressBitmapAndPackToBase64(bitmap, bitmapSize)
        // Only the current partner gets a block id; a frame from an earlier dialog gets none.
        model.userdIdHashString = if (pairId == messagingState.pairId) interlocutor.blockIdString else null
        // A later frame of the same dialog replaces the earlier one.
        connectedUsersImages[pairId] = model.base64Image
        ReportedUsers.holder.addRecentUser(model)
    }

    fun addEncodedStringToReportedImages(base64: String) {
        reportedImages.add(base64)
    }

    /** RPT for the partner of that dialog; isAbuse false withdraws it. */
    fun reportUser(pairId: Long, isAbuse: Boolean) {
        val report = JSONObject()
        report.put("PairId", pairId)
        report.put("Abuse", isAbuse)
        // Without a stored frame, the report goes without Pics.
        connectedUsersImages[pairId]?.let { report.put("Pics", JSONArray().put(it)) }
        messagingState.setReportedPairId(pairId)
        sendText("RPT$report")
    }

    /** BLK: never paired with that user again; the newest blocks (blockedUserListSize) are kept here too. */
    fun blockUser(userIdHash: String?) {
        if (userIdHash == null) return
        val blockedUsers = fetchBlockedUsers()
        // Removing and re-adding moves a repeated block to the end, so it counts as newest and is
        // dropped last.
        blockedUsers.remove(userIdHash)
        blockedUsers.add(userIdHash)
        // Drops the oldest entries: with a limit of 3, blocking d after [a, b, c] leaves [b, c,
        // d]. A limit of 0 or less empties the list.
        while (blockedUsers.size > configModel.videochatFeatures.blockedUserListSize) blockedUsers.removeAt(0)
        sharedPreferencesManager?.storeBlockedUsers(gson.toJson(blockedUsers))
        sendText("BLK" + JSONObject().put("BlockId", userIdHash))
    }

    private fun fetchBlockedUsers(): MutableList<String?> {
        // With nothing stored, or before setContext, the list is empty.
        val json = sharedPreferencesManager?.fetchBlockedUsers(null) ?: return ArrayList()
        return try {
            // Stored JSON that cannot be read counts as no blocks.
            gson.fromJson<List<String?>?>(json, StringListTypeToken().type)?.toMutableList() ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    // ------------------------------------------------------------------ the server's frame requests

    /** GEP: the user's own frame, with faces when asked for, its report pack and explicit words. */
    override fun onRequireScreenshotWithServerRequest(json: String) {
        userInteractorHandler?.prepareScreenshotWithServerRequest(gson.fromJson(json, RequestedVideoFrameData::class.java))
    }

    /** GPP: a frame of the partner of that dialog as ban evidence. */
    override fun onRequireInterlocutorScreenshotWithServerRequest(json: String) {
        userInteractorHandler?.prepareInterlocutorScreenshotWithServerRequest(gson.fromJson(json, RequestedInterlocutorVideoFrameData::class.java))
    }

    fun prepareAndSendBitmapToServer(bitmap: Bitmap?, data: RequestedVideoFrameData) {
        val answer = JSONObject()
        if (bitmap != null) answer.put("Pic", BitmapUtils.compressBitmapAndPackToBase64(bitmap, bitmapSize))
        if (data.getReportPics) answer.put("ReportPics", JSONArray(reportedImages))
        if (data.getQuotes) answer.put("Quotes", JSONArray(ExplicitWordsDataSource.INSTANCE.currentUserExplicitWords))
        // PIC goes at once when there is no frame, no face request, or face detection is off.
        // Otherwise it waits for the detector, carrying Faces or FaceError.
        if (bitmap == null || !data.getFaceData || !configModel.videochatFeatures.isFaceDetectionEnabled) {
            sendText("PIC$answer")
            return
        }
        // Shrinks the longer side to bitmapSize and never enlarges: 1280x720 at 320 gives 0.25,
        // while a 200-pixel frame keeps 1.
        val scale = bitmapSize.toFloat() / maxOf(bitmap.width, bitmap.height)
        FaceDetector.detectFace(bitmap, minOf(1f, scale), object : FaceDetector.FaceDetectionInterface {
            override fun detected(rects: ArrayList<HashMap<String?, Int?>?>?) {
                // A null list counts as no faces.
                answer.put("Faces", JSONArray(rects.orEmpty().filterNotNull().map { JSONObject(it as Map<*, *>) }))
                sendText("PIC$answer")
            }

            override fun failed(errorCode: Int) {
                answer.put("FaceError", errorCode)
                sendText("PIC$answer")
            }
        })
    }

    /** GPR with the partner's frame. */
    fun sendInterlocutorBitmapToServer(bitmap: Bitmap, pairId: Long) {
        sendText("GPR" + gson.toJson(InterlocutorVideoFrameResponseData(pairId, BitmapUtils.compressBitmapAndPackToBase64(bitmap, bitmapSize))))
    }

    /**
     * NTF: no face in the user's picture. The "are you there?" popup shows the user's frame with a
     * countdown that grows each time up to the lobby's limit; it is kept until the user passes it.
     */
    override fun onNoFaceDataReceived(json: String) {
        val data = gson.fromJson(json, NoFaceDataContainer::class.java).data ?: return
        if (!data.isNoFace) return
        val model = AreYouThereModel()
        model.checkMotionEnabled = userActivityFrameModel.checkMotionEnabled
        // The countdown grows each time, capped at the limit. With start 10, step 5 and max 30,
        // successive popups count 10, 15, 20, 25, 30, 30.
        model.time = maxOf(userActivityFrameModel.currentTime, userActivityFrameModel.startTimer)
        userActivityFrameModel.currentTime = minOf(model.time + userActivityFrameModel.stepTimer, userActivityFrameModel.maxTimeLimit)
        val renderer = streamManager?.localViewRenderer
        if (renderer != null) {
            // The user's own local frame is preferred; the server's picture is used only without a
            // renderer.
            renderer.captureScreenshot(VideoChatCallback(model, this))
        } else {
            decodeBase64(data.noFaceBase64Picture)?.let { runNoFaceScreenshot(it, model, this) }
        }
    }

    private fun maybeShowSavedAreYouThere() {
        val preferences = sharedPreferencesManager ?: return
        val time = preferences.fetchShowAreYouThereDialogState(0)
        // A stored time of 0 or less means no popup is pending.
        if (time <= 0) return
        val model = AreYouThereModel()
        model.time = time
        model.checkMotionEnabled = userActivityFrameModel.checkMotionEnabled
        model.bitmap = decodeBase64(preferences.fetchSavedShowAreYouThereDialogStateBase64image(""))
        userInteractorHandler?.onShowPopupWithBlackScreen(model)
    }

    /** The user passed the "are you there?" popup, or a ban replaced it. */
    fun clearShowAreYouThereState() {
        // Both are cleared, so the popup does not come back after the next chat login.
        sharedPreferencesManager?.storeShowAreYouThereDialogState(0)
        sharedPreferencesManager?.storeShowAreYouThereDialogStateBase64image("")
    }

    // ------------------------------------------------------------------ VPN, SIM and location country

    /** The VPN check's result goes to the server with the extra user data (UED). */
    fun checkVPNStatus() {
        VPNCheck.isVPN(activityContext, object : VPNCheck.VPNCheckHandler {
            override fun complete(isVPN: Boolean, failed: Boolean) {
                // A failed check sends nothing.
                if (!failed) sendText("UED" + UserJsonUtils.putToExtraUserDataWithBoolValue("vpn", isVPN, this@VideoChatInteractor, true))
            }
        })
    }

    /** True when the SIM gives a country other than the one logged in with; the login is redone with it. */
    fun checkSimCountryAndRelogin(): Boolean {
        val simCountry = userPhoneState?.simCountryIso
        // Compared upper-cased, as countryFor stores codes; "ua" equals "UA".
        if (simCountry.isNullOrEmpty() || simCountry.uppercase() == loginCountry.countryCode) return false
        updateProfileWithCountry(simCountry)
        return true
    }

    /** The country of the last known network location, through the Geocoder. */
    fun checkGeoLocationWithRelogin(activity: Activity) {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            // Without location permission this throws SecurityException, which counts as no
            // location.
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
        val geocode = LocationCountryCallback(activity, this)
        runGeoLocationCallback(location, OneArgFunction { geocode.invoke(it as Location?) })
    }

    fun updateProfileWithCountry(countryCode: String) {
        loginCountry = countryFor(countryCode)
        // Every country change logs in again, so the lobby gets the new Country.
        relogin()
    }

    // ------------------------------------------------------------------ moderator view

    /** OBS: a moderator asks for the user's stream; the answer goes back as OWD, candidates as OIC. */
    override fun onStreamForAdminRequest(adminId: Long) {
        val manager = streamManager ?: return
        manager.connectToAdminStream(PeerConnectionObserver(createNewPeerConnectionObserver(adminId)))
        // Each moderator connection joins the list that dispose clears.
        manager.adminPeerConnection?.let { manager.adminPeerConnectionsList.add(it) }
    }

    override fun onAdminDescriptionReceived(sdp: String, adminId: Long) {
        val description = gson.fromJson(sdp, SessionDescriptionAdminDataContainer::class.java).sessionDescriptionData?.sdpDescription ?: return
        val send = AdminDescriptionSendFunction(this)
        streamManager?.setRemoteAdminSDP(adminId, SessionDescription(SessionDescription.Type.fromCanonicalForm(description.type), description.sdp),
            OneArgFunction { json ->
                ThreadUtils.runOnUiThread { send.invoke(json as String) }
                null
            })
    }

    override fun onAdminIce(candidate: String) {
        val data = gson.fromJson(candidate, IceCandidateAdminDataContainer::class.java).iceCandidateData ?: return
        streamManager?.adminPeerConnection?.addIceCandidate(IceCandidate(data.sdpMid, data.sdpMLineIndex, data.candidate))
    }

    // ------------------------------------------------------------------ middle finger

    private fun startMidFingerDetect() {
        // Starts only once while running, and not at all without a helper.
        if (isMidFingerDetecting || handLandmarkerHelper == null) return
        isMidFingerDetecting = true
        isFirtsFuckDetected = false
        midFuckB64Images.clear()
        checkNextFrame()
    }

    private fun checkNextFrame() {
        streamManager?.localViewRenderer?.captureScreenshot { bitmap -> runCheckNextFrameOnUi(bitmap, this) }
    }

    /** Ends the detection; the frames of a detected gesture go to the server (HEF). */
    fun stopMidFingerDetect() {
        isMidFingerDetecting = false
        // Nothing is sent when no frame was collected.
        if (midFuckB64Images.isEmpty()) return
        sendText("HEF" + JSONObject().put("Pics", JSONArray(midFuckB64Images)))
        midFuckB64Images.clear()
    }

    fun debugWithMessageTrack(message: String) {
        Log.d(tag, message)
    }

    fun debugMidFuckTrack(message: String) {
        Log.d(tag, message)
    }

    companion object {
        private var instance: VideoChatInteractor? = null

        fun shared(): VideoChatInteractor {
            // Created on first use and kept for the process.
            return instance ?: VideoChatInteractor().also { instance = it }
        }

        /** The stored registration is read into the interactor, then handed on. */
        @JvmStatic
        fun runReadUserRegistrationCache(interactor: VideoChatInteractor, handler: ReadLocalStorageHandler, data: RegistrationData?, json: JSONObject?) {
            // A partial cache is not taken over, but it is still handed on.
            if (data != null && json != null) {
                interactor.videochatUserData = data
                interactor.originalUserRegistrationJson = json
            }
            handler.result(data, json)
        }

        /** With a stored registration the lobby login follows, else the registration. */
        @JvmStatic
        fun runLoginOnUi(data: RegistrationData?, json: JSONObject?, interactor: VideoChatInteractor, handler: UserLoginHandler) {
            ThreadUtils.runOnUiThread {
                // If either part is missing, the user registers anew.
                if (data == null || json == null) interactor.internalRegister(handler) else interactor.internalLogin(handler)
            }
        }

        @JvmStatic
        fun runNoFaceDataOnUi(bitmap: Bitmap, model: AreYouThereModel, interactor: VideoChatInteractor) {
            ThreadUtils.runOnUiThread(DispatchRunnable(bitmap, 11, model, interactor))
        }

        @JvmStatic
        fun runNoFaceScreenshot(bitmap: Bitmap, model: AreYouThereModel, interactor: VideoChatInteractor) {
            model.bitmap = bitmap
            // Stored so that maybeShowSavedAreYouThere shows the popup again after the next chat
            // login.
            interactor.sharedPreferencesManager?.storeShowAreYouThereDialogState(model.time)
            interactor.sharedPreferencesManager?.storeShowAreYouThereDialogStateBase64image(BitmapUtils.compressBitmapAndPackToBase64(bitmap, interactor.bitmapSize))
            interactor.userInteractorHandler?.onShowPopupWithBlackScreen(model)
        }

        /** The next local frame for the middle-finger detection, on the UI thread. */
        @JvmStatic
        fun runCheckNextFrameOnUi(bitmap: Bitmap, interactor: VideoChatInteractor) {
            ThreadUtils.runOnUiThread(RatingRunnable(bitmap, interactor))
        }

        @JvmStatic
        fun runDetectMidFingerTick(bitmap: Bitmap, interactor: VideoChatInteractor) {
            // Detection runs on the Default dispatcher, off the UI thread.
            CoroutineScope(Dispatchers.Default).launch { detectMidFingerTickJob(interactor, bitmap) }
        }

        /** One detection tick per frame while the detection runs, every 500 ms. */
        @JvmStatic
        fun runCheckNextFrame(bitmap: Bitmap, interactor: VideoChatInteractor) {
            if (!interactor.isMidFingerDetecting) return
            runDetectMidFingerTick(bitmap, interactor)
            // The flag is checked again after the delay, so a stop within 500 ms ends the chain.
            interactor.mainHandler.postDelayed({ if (interactor.isMidFingerDetecting) interactor.checkNextFrame() }, 500L)
        }

        @JvmStatic
        fun runGeoLocationCallback(result: Any?, callback: OneArgFunction) {
            callback.invoke(result)
        }

        /** The rating popup's view model opens the review (RatingReviewCallback) while the activity lives. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun applyRatingViewModel(interactor: VideoChatInteractor, activity: Activity) {
            // Bound to the activity's lifecycle, so the review is not opened once the activity is
            // destroyed.
            interactor.ratingSettings.ratingSettingsViewModel?.getData()?.observe(activity as LifecycleOwner,
                ObserverAdapter(RatingReviewCallback(interactor, activity) as (Any?) -> Unit))
        }
    }
}
