/*
 * Runs the video chat screen. onCreate holds a splash screen, builds an EGL context and a
 * StreamManager, wires the shared VideoChatInteractor, inflates the layout and attaches the click
 * and interactor callbacks. It then links the renderers and waits for a remote config fetch before
 * checking permissions and logging in. Permission requests use three codes: 331 for camera,
 * microphone and phone state, 332 for Bluetooth and notifications, and 333 for coarse location;
 * all results meet in onRequestPermissionsResult. The AuthConfig flags birthdayGranted,
 * genderGranted, isPermissionRequested, alphaEnabled and betaEnabled carry state between the
 * permission dialog, onResume and the login methods, and other screens report back through view
 * models kept in the interactor's viewModelStore.
 */
package mini.video.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.volley.VolleyError
import com.billing.IabApi
import com.billing.IabApiInterface
import com.facebook.login.LoginManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.lanritia.BanModel
import com.lanritia.DeveloperModeUtils
import com.lanritia.VideoChatData
import com.lanritia.VideoChatInteractor
import com.syvitra.PermissionManager
import com.syvitra.PopUpManager
import com.syvitra.RatingSettingsViewModel
import com.syvitra.SharedPreferencesManager
import com.syvitra.locale.LocaleManager
import com.model.ChatMessageModel
import com.model.messages.MessageModel
import com.lanritia.sendOutputStreamSettings
import com.model.commonModels.ExcplicitWords
import com.model.commonModels.GenericModelHandler
import com.model.commonModels.SexModel
import com.model.uimodels.ModelsUtil
import com.model.uimodels.ReportedUserModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.countryModel.CountryModel
import com.model.viewModels.LangSharedViewModel
import com.model.viewModels.LogoutAndDeleteProfileSharedViewModel
import com.model.viewModels.LogoutSharedViewModel
import com.model.viewModels.TestRoomViewModel
import com.model.webInfoModel.WebInfoModel
import com.telbelia.http.NetworkManager
import com.telbelia.http.NetworkManagerHandler
import com.telbelia.http.StringResponse
import com.telbelia.http.UnbanApi
import com.telbelia.socialNetwork.SocialNetworkManager
import com.telbelia.translation.TranslationWorker
import com.services.FirebaseConfigViewModel
import com.services.FirebaseRemoteConfigService
import com.services.TranslationStateModel
import com.ui.minichat.views.VideoChatView
import com.ui.minichat.views.socialLogin.SocialLoginView
import com.utils.BitmapUtils
import com.utils.DeviceInfoUtil
import com.utils.ExplicitWordsDataSource
import com.utils.FirebaseAnalitycsUtils
import com.utils.StringUtils
import com.utils.ThreadUtils
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback

import java.util.ArrayList
import java.util.Arrays

import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.managers.StreamManager

import keyboard.KeyboardPopup
import keyboard.KeyboardHeightListener

import dialog.ButtonCallback
import dialog.PermissionDialog
import dialog.PermissionDialogBuilder

import app.ui.listeners.ActionListener
import app.ui.listeners.ChatState

import app.settings.AuthConfig
import app.settings.UrlConfig

import app.ui.lists.ChatMessageList
import app.ui.lists.CountryList

import app.socialLogin.ui.LoginHandler
import app.socialLogin.ui.SocialLoginHandler

import ban.BanListener

import terms.TermsHandler
import terms.TermsLink

import reportabuse.ReportAbuseInterface

/**
 * As KeyboardHeightListener it receives heights from the KeyboardPopup, but only while attached:
 * onResume sets itself as the popup's listener, and onPause and onDestroy clear it.
 */
class MainActivity : BaseActivity(), KeyboardHeightListener {
    /**
     * Set by createEglBaseContext, which releases any earlier instance first. Its context is
     * shared by the StreamManager and both renderers, and onDestroy releases it last.
     */
    private lateinit var eglBase: EglBase
    private lateinit var firebaseConfigViewModel: FirebaseConfigViewModel
    private lateinit var mainView: View

    /**
     * Null until initKeyboardVisibility runs in onCreate. onDestroy dereferences it with !!, so it
     * must exist before the activity can be destroyed cleanly.
     */
    private var keyboardHeightProvider: KeyboardPopup? = null
    private lateinit var permissionManager: PermissionManager

    /**
     * Null until createEglBaseContext runs. maybeInitStreamManager dereferences it with !!, so
     * createEglBaseContext must come before configure in onCreate.
     */
    private var rootEglBaseContext: EglBase.Context? = null
    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    private lateinit var splashScreen: SplashScreen
    /**
     * Created lazily by maybeInitStreamManager and never reset to null here. Most methods use !!
     * on it, while onResume returns early when it is still null.
     */
    private var streamManager: StreamManager? = null
    private lateinit var videoChatInteractor: VideoChatInteractor
    /**
     * Set by firstFrameRendered and cleared by recrateRenderer, so each new remote renderer
     * reports its first frame once. showReportAbuseView also checks it before taking a remote
     * screenshot.
     */
    private var firstRemoteFrameIsAdded = false
    /**
     * Filled in onPause with a cropped screenshot of the local renderer and read by the event
     * handlers through getPreparedBitmap. It stays null until the first pause.
     */
    private var preparedBitmap: Bitmap? = null
    /**
     * Holds checks that were put off while a blocking popup was visible. Only GEO is ever queued,
     * at most once, and maybeShowPendingPopups consumes it.
     */
    private val pendingPopups: ArrayList<PendingPopups> = ArrayList<PendingPopups>()
    /**
     * The settings dialog currently shown, kept so that showSettingAlertWithMessage can dismiss it
     * before opening a new one.
     */
    private var permissionDialog: PermissionDialog? = null
    /**
     * Used for the web info and settings screens. Its callback ignores the result; the
     * FLAG_NOT_TOUCHABLE set before launching is cleared again in onResume and onActivityResult.
     */
    private val launch: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }
    /**
     * A country is applied whenever the result carries data, whatever the result code, and the
     * value read from the "countryCode" extra may be null. The filter button is then redrawn from
     * the interactor's selected country.
     */
    private val countryLaunch: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null) {
            val country = result.data!!.getParcelableExtra<CountryModel>("countryCode")
            videoChatInteractor.selectedCountry = country
            updateFilterButton()
        }
    }

    /**
     * Public and lateinit. It is assigned in initUI, so any access before onCreate reaches initUI
     * throws.
     */
    lateinit var socialLoginView: SocialLoginView
    private lateinit var videoChatView: VideoChatView
    /**
     * The list behind the chat adapter. ModelsUtil adds and updates models in
     * chatMessages.chatMessages, and this class then notifies the adapter by index.
     */
    private val chatMessages = ChatMessageList()

    /**
     * All three actions send reportUser with the pair id: blockUser and abuse send true, and
     * blockUser also blocks the user's hash, while cancel sends false. A null model skips the
     * interactor calls, but cancel still hides the report view.
     */
    private val reportAbuseInterface: ReportAbuseInterface =
        object : ReportAbuseInterface {
            override fun blockUser(model: ReportedUserModel?) {
                if (model != null) {
                    videoChatInteractor.reportUser(model.pairId, true)
                    videoChatInteractor.blockUser(model.userdIdHashString)
                }
            }

            override fun cancel(model: ReportedUserModel?) {
                videoChatView.reportAbuseView.setVisibility(View.GONE)
                if (model != null) {
                    videoChatInteractor.reportUser(model.pairId, false)
                }
            }

            override fun abuse(model: ReportedUserModel?) {
                if (model != null) {
                    videoChatInteractor.reportUser(model.pairId, true)
                }
            }
        }

    /**
     * Incoming text is dropped while the remote user's audio and video are disabled. Otherwise
     * ModelsUtil adds a model to the list and the adapter refreshes the last position, which
     * assumes the new message sits at the end.
     */
    private fun addUserMessage(s: String) {
        if (streamManager!!.isDisabledRemoteUserAudioAndVideo) return
        ModelsUtil.createUserMessageModelWithString(
            s,
            chatMessages.chatMessages,
            videoChatInteractor
        )
        videoChatView.chatListAdapter.notifyItemChanged(chatMessages.chatMessages.size - 1)
        videoChatView.scrollChatToBottom()
    }

    /**
     * The analytics event is logged even when the interactor has no ban model; the purchase itself
     * starts only when one exists, using its banID as a string.
     */
    private fun buyUnbanClicked(s: String) {
        FirebaseAnalitycsUtils.initiatePurchase(this.applicationContext)
        if (videoChatInteractor.banModel != null) {
            IabApi.shared().purchaseUnban(
                this,
                videoChatInteractor.banModel!!.getBanData().banID.toString()
            )
        }
    }

    /**
     * When the user filter is silenced no frame is captured. Otherwise the captured bitmap is
     * passed to the interactor together with the camera's current mirroring.
     */
    private fun capturePreviewFrame() {
        if (!videoChatInteractor.videochatUserFilter.silenced) streamManager!!.capturePreviewFrame { bitmap ->
            videoChatInteractor.updateDialogDataWithPreviewBitmap(bitmap, streamManager!!.isMirroredCamera)
        }
    }

    /**
     * Returns the UI to searching: it clears keyboard focus, builds a fresh remote renderer, and
     * then takes a new local preview frame for the dialog data.
     */
    private fun closeStream() {
        debugMessage("close stream")
        videoChatView.updateState(ChatState.SEARCH, true)
        hideKeyboard(this)
        recrateRenderer()
        capturePreviewFrame()
    }

    /**
     * Order matters here: the config view model must exist before the interactor receives it, and
     * maybeInitStreamManager needs the EGL context made just before configure in onCreate.
     */
    private fun configure() {
        firebaseConfigViewModel = ViewModelProvider(this).get(
            FirebaseConfigViewModel::class.java
        )
        maybeInitStreamManager()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        permissionManager = PermissionManager()
        // The network manager is started with the base context before any interactor call that may
        // go to the network.
        NetworkManager.shared()!!.start(baseContext)
        sharedPreferencesManager = SharedPreferencesManager(this.baseContext)
        // The interactor is a process-wide singleton. This activity hands it its context and two
        // view models, so later interactor callbacks land on this instance.
        videoChatInteractor = VideoChatInteractor.shared()
        videoChatInteractor.setContext(this)
        videoChatInteractor.setFirebaseConfigViewModel(firebaseConfigViewModel)
        videoChatInteractor.setRatingViewModel(
            ViewModelProvider(this).get(
                RatingSettingsViewModel::class.java
            ), this
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val countries = CountryList.getCountries()
        // Loads the country list into CountryList's shared state for the country filter screen.
        CountryList.loadCountries(this.baseContext)
    }

    /**
     * Links the local renderer and the stream manager. It must run after initUI(), because
     * videoChatView.localRender comes from the inflated layout.
     */
    private fun configureSettings() {
        // If the StreamManager already exists this does not create a new one, but with the alpha
        // and beta flags off it runs initAudioAndBluetoothManager again. For example, configure
        // and configureSettings in the same onCreate both reach that call.
        maybeInitStreamManager()
        // onPause reads localViewRenderer with !!, so it depends on this assignment having
        // happened.
        streamManager!!.localViewRenderer = videoChatView.localRender
        videoChatInteractor.setStreamManager(streamManager)
        videoChatView.localRender.setMirror(streamManager!!.isMirroredCamera)
        // false is passed through to FirebaseRemoteConfigService.fetchConfig. onResume passes true
        // instead. The word list and the first login attempt wait for this fetch's URLs (or its
        // failure), with gender treated as granted. If the camera, microphone or phone-state
        // permission is missing, this asks for it (request code 331), and the flow continues in
        // onRequestPermissionsResult.
        updateRemoteConfig(false) {
            loadAllData()
            maybeCheckPermissionsAndLogin(true)
        }
        // Runs right away, without waiting for the config fetch started above.
        resetVisualconfig()
    }

    /**
     * Releasing the old EglBase before creating another keeps a single live context.
     * rootEglBaseContext is refreshed to match the new one.
     */
    private fun createEglBaseContext() {
        if (this::eglBase.isInitialized) {
            eglBase.release()
        }
        eglBase = EglBase.create()
        rootEglBaseContext = eglBase.eglBaseContext
    }

    /**
     * Does nothing while either the alpha or beta flag is set. maybeCheckPermissionsAndLogin
     * clears both flags just before calling this, so the stream is created once the permissions
     * are held.
     */
    private fun createLocalVideoStream() {
        debugMessage("start create new videostream")
        if (AuthConfig.getInstance().flags.alphaEnabled || AuthConfig.getInstance().flags.betaEnabled) return
        maybeInitStreamManager()
        streamManager!!.createLocalVideoStream(
            this.baseContext,
            videoChatView.localRender,
            false
        )
        // The stream refresh is skipped while the social login view is visible.
        maybeRefreshStream()
    }

    /**
     * Both renderers are initialised with the shared EGL context before the local stream starts,
     * so the first frames have a surface to draw on.
     */
    private fun createVideoFrames() {
        videoChatView.localRender.setMirror(streamManager!!.isMirroredCamera)
        videoChatView.localRender.init(rootEglBaseContext, object : RendererCommon.RendererEvents {
            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                // The rotation is not sent.
                videoChatInteractor.sendOutputStreamSettings(Point(videoWidth, videoHeight))
            }

            override fun onFirstFrameRendered() {}
        })
        // The remote renderer is nullable in the view, so its setup and every later use are
        // guarded.
        if (videoChatView.remoteRender != null) {
            videoChatView.remoteRender!!.init(rootEglBaseContext, object : RendererCommon.RendererEvents {
                override fun onFirstFrameRendered() {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            // The check runs on the UI thread, where the flag is also set, so
                            // repeated first-frame events from the renderer start
                            // firstFrameRendered only once.
                            if (firstRemoteFrameIsAdded) {
                                return
                            }
                            firstFrameRendered()
                        }
                    })
                }

                // Each resolution change builds a new RemoteRendererEvents bound to this activity
                // and forwards all three values to it.
                override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) = RemoteRendererEvents(this@MainActivity).onFrameResolutionChanged(videoWidth, videoHeight, rotation)
            })
        }
        createLocalVideoStream()
    }

    private fun debugMessage(message: String) {
        Log.d(MainActivity.tag, message)
    }

    /**
     * Called 100 ms after the keyboard reports height 0. If the chat input still has focus, the
     * keyboard is left alone; otherwise focus is cleared and the keyboard hidden.
     */
    private fun detectIfNeedClearFocus() {
        Log.w("detectIfNeedClearFocus", videoChatView.isChatInputFocused.toString())
        if (videoChatView.isChatInputFocused) return
        hideKeyboard(this)
    }

    /**
     * Clears the remote stream if there is one, then picks the state. In search state the view
     * shows SEARCH with true; otherwise it shows STOP, passing b through.
     */
    private fun endTranslationUI(b: Boolean) {
        if (streamManager != null) {
            streamManager!!.clearRemoteStream()
        }
        if (videoChatInteractor.messagingState.isSearchState) {
            videoChatView.updateState(ChatState.SEARCH, true)
        } else {
            videoChatView.updateState(ChatState.STOP, b)
        }
    }

    /**
     * Marks the stream as shown, sets the one-shot flag, and captures a remote frame. The frame
     * goes to the report stack unless the report popup is showing at that moment; if the popup
     * view is null, the frame is added anyway.
     */
    private fun firstFrameRendered() {
        videoChatView.updateState(ChatState.STREAM_ADDED, true)
        firstRemoteFrameIsAdded = true
        streamManager!!.captureRemoteFrame(
            videoChatView.remoteRender
        ) { bitmap ->
            val reportAbusePopup = videoChatView.reportAbuseView
            if (reportAbusePopup != null) {
                if (!reportAbusePopup.isShowing) {
                    videoChatInteractor.addBitmapToReportedStack(bitmap)
                }
            } else {
                videoChatInteractor.addBitmapToReportedStack(bitmap)
            }
        }
    }

    /**
     * Uses the tapped view's window token, as the keyboard dismiss area needs. The activity
     * overload below also clears the input's focus.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focus is cleared before the null checks, so it happens even for a null activity. Any
     * exception is printed and swallowed, so callers never fail here.
     */
    private fun hideKeyboard(activity: Activity?) {
        try {
            videoChatView.inputFieldView.inputEditText.clearFocus()
            if (activity == null || activity.window == null || activity.window.decorView == null) {
                return
            }
            val inputMethodManager = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(
                activity.window.decorView.windowToken, 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The one-element array acts as a mutable flag captured by the anonymous callbacks. While an
     * unban request is running, further unbanPurchased calls return at once; success or failure
     * clears it.
     */
    private fun initInAppBillingConnection() {
        val inProcess = arrayOf(java.lang.Boolean.FALSE)
        try {
            IabApi.shared().initInAppBillingConnection(
                this,
                object : IabApiInterface {
                    override fun pendingPurchase(purchase: Purchase) {
                        FirebaseAnalitycsUtils.pendingPurchase(applicationContext)
                    }

                    override fun purchaseFailed(billingResult: BillingResult) {
                        // A user cancel and other failures go to different analytics events.
                        // ITEM_ALREADY_OWNED also asks IabApi to try consuming the owned item
                        // again.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) FirebaseAnalitycsUtils.cancelPurchase(
                            applicationContext
                        ) else FirebaseAnalitycsUtils.failPurchase(applicationContext)
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) IabApi.shared()
                            .consumeInventoryIfNeedAgain()
                    }

                    override fun unbanPrice(s: String) {}
                    override fun unbanPurchased(purchase: Purchase) {
                        // Guards against a second unban request for the same or a repeated
                        // purchase while one is still running.
                        if (inProcess[0]) {
                            return
                        }
                        inProcess[0] = true
                        FirebaseAnalitycsUtils.maybeDetectBrokenPurchase(
                            purchase, videoChatInteractor.originalUserRegistrationJson
                        )
                        // The server request is sent only when a ban model is present; the
                        // broken-purchase check above runs either way.
                        if (videoChatInteractor.banModel != null) UnbanApi.shared()
                            .unbanUserWithPurchase(
                                purchase,
                                videoChatInteractor.banModel!!.getBanData().banID,
                                object : NetworkManagerHandler {
                                    // A failed unban is treated as lost connectivity: the dialog
                                    // stops without the rating stop, the view shows CONNECTION_OFF
                                    // with a network error message, and the online count is set to
                                    // 0.
                                    override fun failure(error: VolleyError) {
                                        inProcess[0] = false
                                        debugMessage(error.toString())
                                        stopTranslation(false, false)
                                        videoChatView.updateState(ChatState.CONNECTION_OFF, true)
                                        setSysMessageText(
                                            baseContext.resources.getString(R.string.no_active_internet_connections),
                                            ChatMessageModel.SysMess.NETERR
                                        )
                                        videoChatView.setOnline(0L)
                                    }

                                    // The purchase is consumed only after the server confirms the
                                    // unban. Then the ban view is hidden, the device joins the
                                    // "payedUsers" topic, and the interactor logs in again.
                                    override fun success(string: StringResponse) {
                                        inProcess[0] = false
                                        FirebaseAnalitycsUtils.purchase(applicationContext)
                                        IabApi.shared().consumeAndAcknowledge(purchase)
                                        videoChatView.banInfoView.setVisibility(View.GONE)
                                        FirebaseMessaging.getInstance()
                                            .subscribeToTopic("payedUsers")
                                        videoChatInteractor.relogin()
                                        Log.d(tag, "unbanUserWithPurchase success")
                                    }
                                })
                    }


                })
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * The popup is shown in a post to mainView, so it runs after setContentView has attached the
     * view. It is shown only when not already showing and once the content view has a window
     * token.
     */
    private fun initKeyboardVisibility() {
        keyboardHeightProvider = KeyboardPopup(this, mainView)
        mainView.post {
            val keyboardHeightProvider = this.keyboardHeightProvider!!
            if (!keyboardHeightProvider.isShowing) {
                val parentView = keyboardHeightProvider.contentView
                if (parentView.windowToken != null) {
                    keyboardHeightProvider.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    keyboardHeightProvider.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
                }
            }
        }
    }

    /**
     * The view models come from the interactor's viewModelStore rather than this activity's, so
     * any screen using that store sees the same instances and its changes reach these observers.
     */
    private fun initSharedModels() {
        val langModel = ViewModelProvider(
            VideoChatInteractor.shared().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(
            LangSharedViewModel::class.java
        )
        // Observed with this activity's lifecycle, so it fires only while started. The returned
        // locale configuration is fed to onConfigurationChanged directly, which reruns updateView
        // before the texts and dialog data are refreshed.
        langModel.getLang().observe(this) { model ->
            videoChatInteractor.updateLang(model.langCode)
            onConfigurationChanged(LocaleManager.shared().updateLocale(baseContext, model.langCode))
            updateLang()
            videoChatInteractor.updateDialogData()
            Log.d(tag, "initSharedModels: observe lang code fetched")
        }
        val logoutModel = ViewModelProvider(
            VideoChatInteractor.shared().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(
            LogoutSharedViewModel::class.java
        )
        // Logout and delete come while Settings is on top and this activity is stopped: they are
        // observed until it is destroyed, and each request is taken (reset) once handled.
        observeUntilDestroyed(logoutModel.getLogout()) { logout ->
            if (logout) {
                // The request is reset before the logout runs, so a false value seen later by this
                // observer does nothing.
                logoutModel.setLogout(false)
                setSocialLoginViewVisibility(View.VISIBLE)
                videoChatInteractor.logout(baseContext)
            }
        }
        val logoutDeleteProfileModel = ViewModelProvider(
            VideoChatInteractor.shared().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(
            LogoutAndDeleteProfileSharedViewModel::class.java
        )
        observeUntilDestroyed(logoutDeleteProfileModel.getLogoutAndDeleteProfile()) { it ->
            if (it != null) if (it) {
                logoutDeleteProfileModel.setLogoutAndDeleteProfile(false)
                // With a null error the login view comes back; with any error the login view stays
                // hidden and completion is reported as false.
                videoChatInteractor.logoutAndDeleteProfile(baseContext) { _, error, _ ->
                    if (error == null) {
                        setSocialLoginViewVisibility(View.VISIBLE)
                        logoutDeleteProfileModel.setLogoutAndDeleteProfileComplete(true)
                        // the Settings screen waiting now closes; a later one must not take it
                        logoutDeleteProfileModel.setLogoutAndDeleteProfileComplete(false)
                    } else {
                        logoutDeleteProfileModel.setLogoutAndDeleteProfileComplete(false)
                    }
                }
            }
        }
        // The translate setting is pushed to the interactor each time it changes while this
        // activity is started.
        langModel.getIsTranslate().observe(this) { translate ->
            videoChatInteractor.setTranslateMessages(translate)
        }
        val testRoomModel = ViewModelProvider(
            VideoChatInteractor.shared().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(
            TestRoomViewModel::class.java
        )
        // A true value selects the "test" room and false the "world" room; either way the
        // interactor logs in again on its timer.
        testRoomModel.getTestRoom().observe(this) { testRoom ->
            videoChatInteractor.room = if (testRoom) "test" else "world"
            videoChatInteractor.reloginWithTimer()
        }
    }

    /**
     * observeForever ignores lifecycle state, so updates arrive even while stopped. Removal on
     * ON_DESTROY stops the shared view model from keeping this destroyed activity registered.
     */
    private fun <T> observeUntilDestroyed(data: LiveData<T>, observer: Observer<T>) {
        data.observeForever(observer)
        lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) data.removeObserver(observer) })
    }

    /**
     * Must run before configureSettings and createVideoFrames, which read the renderers from the
     * inflated layout. The layout is inflated through a SplashTheme wrapper and only then set as
     * content.
     */
    private fun initUI() {
        mainView = View.inflate(
            ContextThemeWrapper(this.baseContext, R.style.SplashTheme), R.layout.main_video_chat_container_layout,
            null
        )
        videoChatView = mainView.findViewById(R.id.videoChatView)
        socialLoginView = mainView.findViewById(R.id.socialLoginView)
        // The terms view stays visible until acceptance is stored, and while it is visible
        // isAllPopupClosed returns false, so login waits.
        if (sharedPreferencesManager.fetchTersmIsAccepted()) videoChatView.acceptTermsView.visibility =
            View.GONE else videoChatView.acceptTermsView.visibility = View.VISIBLE
        // Registers the four popups with PopUpManager, which decides through checkPopupPriority
        // whether one of them may be shown.
        PopUpManager.popups.add(videoChatView.appUpdateView)
        PopUpManager.popups.add(videoChatView.areYouThereView)
        PopUpManager.popups.add(videoChatView.banInfoView)
        PopUpManager.popups.add(videoChatView.reportAbuseView)
        videoChatView.updateState(ChatState.CONNECTING, true)
        // Tapping a chat item opens the report view for a CONNECTED system message; any other item
        // only hides the keyboard.
        videoChatView.initView(chatMessages) { model ->
            if (model.sysType == ChatMessageModel.SysMess.CONNECTED) {
                showReportAbuseView()
            } else {
                hideKeyboard(this)
            }
        }
        socialLoginView.loginHandler = object : LoginHandler {
            override fun onFBLogin() {
                LoginManager.getInstance().logInWithReadPermissions(
                    this@MainActivity, AuthConfig.socialScopes
                )
            }

            override fun onVKLogin() {
                VK.login(this@MainActivity, AuthConfig.vkScopes)
            }
        }
        // The upload result is ignored; after sending the profile map, login and any queued GEO
        // check are tried right away.
        videoChatView.updateProfileLayout.setUpdateProfileInterface { map ->
            SocialNetworkManager().uploadUserProfileSettings(map) { _, _, _ -> }
            maybeLoginWithoutGrantPermissions()
            maybeShowPendingPopups()
        }


        // When chat data is already present, the login view is hidden before the layout is shown.
        if (VideoChatData.videoChatDataStr != null) {
            setSocialLoginViewVisibility(View.GONE)
        }
        setContentView(mainView)
    }

    /**
     * Only VISIBLE counts as open, so INVISIBLE or GONE views count as closed. All three must be
     * closed before permissions are asked or login starts.
     */
    private fun isAllPopupClosed(): Boolean {
        return socialLoginView.getVisibility() != View.VISIBLE && videoChatView.updateProfileLayout.visibility != View.VISIBLE && videoChatView.acceptTermsView.getVisibility() != View.VISIBLE
    }

    /**
     * Loads the explicit word list. A failure is only recorded in Crashlytics and leaves the
     * earlier regulars in place; on success the words become ExplicitWordsDataSource's regulars.
     */
    private fun loadAllData() {
        ExcplicitWords.shared().getBadWords(object : GenericModelHandler {
            override fun failure(string: String) {
                FirebaseCrashlytics.getInstance().recordException(Exception(string))
            }

            override fun success(arr: Array<String>) {
                ExplicitWordsDataSource.INSTANCE.setupExplicitWordRegulars(arr)
                debugMessage(Arrays.toString(arr))
            }
        })
    }

    /**
     * With popups open, a single GEO entry is queued for maybeShowPendingPopups. Otherwise a true
     * result from the SIM country check ends here, and a missing location permission is requested
     * once under code 333. If the permission is held, the geolocation relogin runs on the UI
     * thread.
     */
    private fun maybeCheckGEOPermissionOrSimCountryAndRelogin() {
        if (isAllPopupClosed()) {
            if (videoChatInteractor.checkSimCountryAndRelogin()) return
            // genderGranted is cleared before the permission request, so a later onResume does not
            // retry login because of an earlier settings visit.
            AuthConfig.getInstance().genderGranted = false
            val arr = arrayOf("android.permission.ACCESS_COARSE_LOCATION")
            if (!permissionManager.hasPermissions(
                    this.baseContext,
                    arr
                )
            ) {
                if (!AuthConfig.getInstance().isPermissionRequested) {
                    AuthConfig.getInstance().isPermissionRequested = true
                    ActivityCompat.requestPermissions(
                        this,
                        arr,
                        333
                    )
                }
            } else {
                ThreadUtils.runOnUiThread { videoChatInteractor.checkGeoLocationWithRelogin(this) }
            }
        } else {
            val popup = PendingPopups.GEO
            if (!pendingPopups.contains(popup)) {
                pendingPopups.add(popup)
            }
        }
    }

    /**
     * The flag selects a full login or a relogin. Example: permissions held, birthdayGranted
     * false, true passed: it refreshes phone state, clears alpha and beta, creates the local
     * stream, loads saved URLs, sets birthdayGranted and logs in. Later, with birthdayGranted true
     * and false passed, only maybeRelogin runs. With a popup open and true passed, it logs in
     * without checking permissions.
     */
    private fun maybeCheckPermissionsAndLogin(boolean: Boolean) {
        if (isAllPopupClosed()) {
            AuthConfig.getInstance().genderGranted = false
            val arr = arrayOf(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE"
            )
            if (!permissionManager.hasPermissions(
                    this.baseContext,
                    arr
                )
            ) {
                // isPermissionRequested stops a second system dialog while one is pending;
                // onRequestPermissionsResult clears it.
                if (!AuthConfig.getInstance().isPermissionRequested) {
                    AuthConfig.getInstance().isPermissionRequested = true
                    ActivityCompat.requestPermissions(
                        this,
                        arr,
                        331
                    )
                }
            } else {
                ThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (!AuthConfig.getInstance().birthdayGranted) {
                            val userPhoneState = videoChatInteractor.userPhoneState
                            userPhoneState?.refreshPhoneStateData(this@MainActivity)
                            // Clearing both flags lets createLocalVideoStream and
                            // maybeInitStreamManager go past their early returns from here on.
                            AuthConfig.getInstance().flags.betaEnabled = false
                            AuthConfig.getInstance().flags.alphaEnabled = false
                            createLocalVideoStream()
                            UrlConfig.loadSavedConfig(this@MainActivity)
                            if (boolean) {
                                AuthConfig.getInstance().birthdayGranted = true
                                startUserInteractor()
                            } else {
                                videoChatInteractor.maybeRelogin()
                            }
                        } else if (boolean) {
                            startUserInteractor()
                        } else {
                            videoChatInteractor.maybeRelogin()
                        }
                    }
                })
            }
        } else if (boolean) {
            UrlConfig.loadSavedConfig(this)
            startUserInteractor()
        } else {
            videoChatInteractor.maybeRelogin()
        }
    }

    /**
     * The StreamManager is built once from the base context and the EGL context. The audio and
     * Bluetooth setup is skipped while alpha or beta is set, and its callback requests the missing
     * permissions under code 332.
     */
    private fun maybeInitStreamManager() {
        if (streamManager == null) {
            streamManager = StreamManager(this.baseContext, rootEglBaseContext!!)
        }
        if (AuthConfig.getInstance().flags.alphaEnabled || AuthConfig.getInstance().flags.betaEnabled) return
        streamManager!!.initAudioAndBluetoothManager(
            this.baseContext
        ) {
            val permissions = arrayOf("android.permission.BLUETOOTH_CONNECT", "android.permission.POST_NOTIFICATIONS")
            // Both permissions are checked together; if either is missing, both are requested.
            if (!permissionManager.hasPermissions(this.baseContext, permissions)) {
                Log.e("AppRTCBluetoothManager", "initStreamManager")
                ActivityCompat.requestPermissions(this, permissions, 332)
            }
        }
    }

    /**
     * Called from onResume. It runs when either flag is set and no popup is open, passing
     * genderGranted. Example: after the settings button (birthdayGranted false, genderGranted
     * true) it calls maybeCheckPermissionsAndLogin(true), which resets genderGranted, so later
     * resumes depend on birthdayGranted alone.
     */
    private fun maybeLoginWithGrantPermissions() {
        if ((AuthConfig.getInstance().birthdayGranted || AuthConfig.getInstance().genderGranted) && isAllPopupClosed()) {
            maybeCheckPermissionsAndLogin(AuthConfig.getInstance().genderGranted)
        }
    }

    private fun maybeLoginWithoutGrantPermissions() {
        // Skipped only when birthdayGranted is true and genderGranted false, as after a completed
        // login. In every other flag combination it logs in, as long as no popup is open.
        if ((!AuthConfig.getInstance().birthdayGranted || AuthConfig.getInstance().genderGranted) && isAllPopupClosed()) {
            maybeCheckPermissionsAndLogin(true)
        }
    }

    /**
     * While the social login view is visible the stream stays cleared;
     * setSocialLoginViewVisibility refreshes it once the view is hidden.
     */
    private fun maybeRefreshStream() {
        if (socialLoginView.getVisibility() == View.VISIBLE) return
        streamManager!!.refreshStream(this.baseContext)
    }

    private fun maybeShowPendingPopups() {
        // Only the first GEO entry is handled per call. The index stays valid after the check,
        // because the check appends GEO only when none is queued.
        for (i in pendingPopups.indices) {
            if (pendingPopups[i] == PendingPopups.GEO) {
                maybeCheckGEOPermissionOrSimCountryAndRelogin()
                pendingPopups.removeAt(i)
                return
            }
        }
    }

    /**
     * Uses code 332, the same code as the Bluetooth request, so its result takes the 332 branch in
     * onRequestPermissionsResult.
     */
    private fun maybeShowPushNotificationsPermission() {
        val strArray = arrayOf("android.permission.POST_NOTIFICATIONS")
        if (!permissionManager.hasPermissions(this.baseContext, strArray)) {
            ActivityCompat.requestPermissions(
                this,
                strArray,
                332
            )
        }
    }

    /**
     * Opens this package's system app details screen so the user can grant denied permissions; if
     * the screen cannot be started, the exception is only printed.
     */
    private fun openSettings() {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun prepareSelfMessageFromTextView() {
        // Trimming drops every character up to and including a space at both ends, so input made
        // only of blanks or control characters is ignored.
        val trim = videoChatView.inputFieldView.inputEditText.text.toString().trim { it <= ' ' }
        if (trim.isEmpty()) return
        // The field is cleared before the model is built, so the text typed next is not mixed with
        // this message.
        videoChatView.inputFieldView.inputEditText.setText("")
        val createSelfMessageModelWithString =
            ModelsUtil.createSelfMessageModelWithString(
                trim,
                chatMessages.chatMessages,
                videoChatInteractor
            )
        val isLanguesSame =
            videoChatInteractor.translationStateModel.translateFrom
                .equals(videoChatInteractor.translationStateModel.translateTo)
        val isValidated = videoChatInteractor.validateMessage(trim)
        // Translation runs only when a translate option is on, the two languages differ, and the
        // text passes validation. Example: with translateFrom equal to translateTo, the else
        // branch sends the message at once.
        if ((videoChatInteractor.translationStateModel.requireTranslateMessages || videoChatInteractor.translationStateModel.requireTranslateMessagesFromOtherSide) && !isLanguesSame && isValidated) {
            videoChatInteractor.getTranslationWorker()
                .translate(
                    videoChatInteractor.translationStateModel.translateFrom,
                    videoChatInteractor.translationStateModel.translateTo,
                    createSelfMessageModelWithString,
                    object :
                        TranslationWorker.Handler {
                            // Untranslated, translated and waiting results all go to
                            // sendSelfMessage, where the model's state decides the text sent; the
                            // post-translated result goes through updateMessageWithInfo, which
                            // also sends.
                            override fun messageNotTranslated(model: ChatMessageModel?) {
                                sendSelfMessage(model!!)
                            }

                            override fun messagePostTranslated(model: ChatMessageModel?) {
                                updateMessageWithInfo(model!!)
                            }

                            override fun messageTranslated(model: ChatMessageModel?) {
                                sendSelfMessage(model!!)
                            }

                            override fun messageTranslatedInWaitingState(
                                model: ChatMessageModel?
                            ) {
                                sendSelfMessage(model!!)
                            }
                        })
        } else {
            // sendSelfMessage treats only states 1 and 2 specially, so state 3 sends the plain
            // text.
            createSelfMessageModelWithString.state = 3
            sendSelfMessage(createSelfMessageModelWithString)
        }
    }

    private fun pushCountryListViewController() {
        // Touches are blocked while the country screen opens; onResume and onActivityResult clear
        // the flag.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val intent = Intent(this, CountryListActivity::class.java)
        countryLaunch.launch(intent)
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    private fun pushPrivacy() {
        // Every screen push resets the developer mode counter except the settings push, which
        // advances it.
        DeveloperModeUtils.INSTANCE.reset()
        val webInfoModel = WebInfoModel()
        webInfoModel.requestPage = "privacy"
        webInfoModel.headerTtitle = getString(R.string.privacy_policy)
        val intent = Intent(this, WebInfoActivity::class.java)
        intent.putExtra("webInfo", webInfoModel)
        launch.launch(intent)
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    private fun pushRules() {
        DeveloperModeUtils.INSTANCE.reset()
        val webInfoModel = WebInfoModel()
        webInfoModel.requestPage = "rules"
        webInfoModel.headerTtitle = getString(R.string.chat_rules)
        val intent = Intent(this, WebInfoActivity::class.java)
        intent.putExtra("webInfo", webInfoModel)
        launch.launch(intent)
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    private fun pushSettingsViewController() {
        // Repeated settings opens advance the developer mode steps; any other push or a new search
        // resets them.
        DeveloperModeUtils.INSTANCE.stepToDeveloperModeByPushingSettings()
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val intent = Intent(this, SettingsActivity::class.java)
        launch.launch(intent)
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    private fun pushUserAgreement() {
        DeveloperModeUtils.INSTANCE.reset()
        val webInfoModel = WebInfoModel()
        webInfoModel.requestPage = "terms"
        webInfoModel.headerTtitle = getString(R.string.user_agreement)
        val intent = Intent(this, WebInfoActivity::class.java)
        intent.putExtra("webInfo", webInfoModel)
        launch.launch(intent)
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    /**
     * Clearing the flag first lets the new remote renderer report its own first frame. Only the
     * remote renderer is rebuilt and given the same callbacks as in createVideoFrames; the local
     * renderer is not touched.
     */
    private fun recrateRenderer() {
        firstRemoteFrameIsAdded = false
        videoChatView.recrateRenderer()
        if (videoChatView.remoteRender != null) {
            videoChatView.remoteRender!!.init(rootEglBaseContext, object : RendererCommon.RendererEvents {
                override fun onFirstFrameRendered() {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            if (firstRemoteFrameIsAdded) {
                                return
                            }
                            firstFrameRendered()
                        }
                    })
                }

                override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) = RemoteRendererEvents(this@MainActivity).onFrameResolutionChanged(videoWidth, videoHeight, rotation)
            })
        }
    }

    private fun resetVisualconfig() {
        // Keeps the window from resizing for the keyboard; onKeyboardHeightChanged moves the
        // layout itself.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun sendSelfMessage(model: ChatMessageModel) {
        // A model in state 2 is neither redrawn nor sent.
        if (model.state == 2) return
        // idMessage is used as the adapter position of the message.
        videoChatView.chatListAdapter.notifyItemChanged(model.idMessage)
        videoChatView.scrollChatToBottom()
        val messageText = model.messageText
        // state 1: the translation is sent on a second line
        val s: String = if (model.state == 1) {
            String.format("%s%s%s", messageText, "\n", model.messageTextTranslated)
        } else {
            messageText
        }
        // Example: state 1 with text "Hello" and translation "Bonjour" sends "Hello\nBonjour"
        // together with the original "Hello"; any other state sends "Hello" for both.
        videoChatInteractor.sendChatMessage(s, model.messageText)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun setSocialLoginViewVisibility(visibility: Int) {
        socialLoginView.setVisibility(visibility)

        if (visibility == View.GONE) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        if (videoChatView.localRender != null) {
            maybeInitStreamManager()
            if (visibility == View.VISIBLE) {
                streamManager!!.clearAll(videoChatInteractor.messagingState)
            } else {
                streamManager!!.refreshStream(this.baseContext)
            }
            videoChatView.localRender.setVisibility(if (visibility == View.GONE) View.VISIBLE else View.GONE)
        }
        if (videoChatView.remoteRender != null) {
            videoChatView.remoteRender!!
                .setVisibility(if (visibility == View.GONE) View.VISIBLE else View.GONE)
        }
        // The splash screen held since onCreate is released the first time the login view's
        // visibility is set.
        splashScreen.setKeepOnScreenCondition { false }
    }

    private fun setSysMessageText(msg: String, sysMess: ChatMessageModel.SysMess) {
        videoChatView.showSysMessage(msg, sysMess)
    }

    /**
     * Handler objects are attached before configureSettings starts login, so interactor events
     * from that flow reach this activity.
     */
    private fun setupInteractorAndHandlers() {
        videoChatInteractor.userInteractorHandler = ChatEventHandler(this)
        videoChatInteractor.userLoginHandler = LoginEventHandler(this)
        videoChatInteractor.setUserInterfactorInterface( object : UserInteractorInterface {
            override fun changeAudioRoute(route: AudioOutputRoute) {
            }

            override fun processAlert(string: String?) {
            }

            // The preview frame is taken before the ban view opens, and the login view is hidden
            // so the ban view is not covered.
            override fun processBan(control: BanModel) {
                capturePreviewFrame()
                showBanView(control)
                setSocialLoginViewVisibility(View.GONE)
            }

            // Posted to the UI thread, where a missing StreamManager is skipped.
            override fun processTranslationInfo(model: TranslationResultModel?) {
                ThreadUtils.runOnUiThread { streamManager?.processTranslationInfo(model) }
            }

            override fun processTranslationState(model: TranslationStateModel?) {
                // A null state is ignored; otherwise the locale follows translateFrom.
                ThreadUtils.runOnUiThread { model?.let { initLocale(it) } }
            }

            override fun updateMessages(model: MessageModel?) {
                try {
                    ThreadUtils.runOnUiThread {
                        model?.let {
                            ModelsUtil.proccessUpdateMessageModel(
                                chatMessages.chatMessages,
                                it,
                                videoChatInteractor
                            )
                        }


                        // The adapter position is taken from the message model's id, converted to
                        // Int.
                        model!!.id.toInt().let {
                            videoChatView.chatListAdapter.notifyItemChanged(
                                it
                            )
                        }

                        videoChatView.scrollChatToBottom()
                    }
                } catch (e: Exception) {
                }
            }



            // Without a StreamManager nothing changes. When allowed, remote audio and messages are
            // restored and the audio route is checked against the headset; when not allowed, they
            // are blocked with the given reason.
            override fun onUpdateIsAllowTranslationAndAudioCall(b: Boolean, reason: String) {
                streamManager?.let {
                    if (b) {
                        it.processUnBanAudioAndMessages(videoChatView.remoteRender)
                        streamManager?.checkAudioRoute(AudioOutputRoute.AUDIO_OUTPUT_HEADSET)
                    } else {
                        it.processBanAudioAndMessages(videoChatView.remoteRender, reason)
                    }
                }
            }

        })
        // showBadUserFrameView assigns the same hiding listener again each time it opens the view.
        videoChatView.areYouThereView.okButton.setOnClickListener {
            videoChatView.areYouThereView.setVisibility(View.GONE)
        }
        videoChatView.areYouThereView.setAreYouThereInterface { videoChatInteractor.clearShowAreYouThereState() }
        videoChatView.rulesTextView.setOnClickListener { pushRules() }
        videoChatView.reportButton.setOnClickListener { showReportAbuseView() }
        videoChatView.cameraSwitchImageButton.setOnClickListener { switchCamera() }
        videoChatView.filterCountryButton.setOnClickListener { pushCountryListViewController() }
        videoChatView.sexButton.setOnClickListener {
            // changeSex returns the next model and the button shows it.
            val model = videoChatInteractor.changeSex()
            videoChatView.sexButton.setSex(model)
        }
        videoChatView.settingsButton.setOnClickListener { pushSettingsViewController() }
        videoChatView.rulesTextView.setOnClickListener { pushRules() }
        videoChatView.keyboardDismissArea.setOnClickListener { view -> hideKeyboard(view) }
        videoChatView.startButton.binding = ActionListener { startTranslation() }
        // The stop button passes true for setDontMatch, so the rating stop runs; system-initiated
        // stops elsewhere pass false.
        videoChatView.stopButton.binding = ActionListener { stopTranslation(true, true) }

        videoChatView.inputFieldView.sendImageButton.setOnClickListener { prepareSelfMessageFromTextView() }
        // DONE, GO, NEXT and SEND all send the message and hide the keyboard, and the event counts
        // as handled; any other action returns false for the default handling.
        videoChatView.inputFieldView.inputEditText.setOnEditorActionListener { _, i, _ ->
            when (i) {
                EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND ->
                {
                    prepareSelfMessageFromTextView()
                    hideKeyboard(this@MainActivity)
                    true
                }

                else -> false
            }
        }
        socialLoginView.socialLoginHandler = object : SocialLoginHandler {
            // The login view is hidden before the popup check, so it no longer counts as an open
            // popup.
            override fun onNeedRelogin() {
                setSocialLoginViewVisibility(View.GONE)
                if (isAllPopupClosed()) {
                    maybeCheckPermissionsAndLogin(true)
                }
            }

            override fun onUserAgreementClicked() {
                pushUserAgreement()
            }
        }
        videoChatView.reportAbuseView.reportAbuseInterface = reportAbuseInterface
        videoChatView.banInfoView.presenter = object : BanListener {
            // Ending the ban hides its view and logs in again on the interactor's timer.
            override fun endBan() {
                videoChatView.banInfoView.setVisibility(View.GONE)
                videoChatInteractor.reloginWithTimer()
            }

            override fun reasonLinkClick() {
                pushRules()
            }

            override fun removeBanClick() {
                // Starts the unban purchase only when the interactor holds a ban model.
                if (videoChatInteractor.banModel != null) buyUnbanClicked(videoChatInteractor.banModel!!.getBanData().banID.toString())
            }
        }
        videoChatView.acceptTermsView.setHandler(object : TermsHandler {
            override fun onClickFor(
                link: TermsLink
            ) {
                // TERMS and PRIVACY open their pages; any other link opens the rules.
                if (link == TermsLink.TERMS) pushUserAgreement() else if (link == TermsLink.PRIVACY) pushPrivacy() else pushRules()
            }

            override fun onOkClick() {
                // Acceptance is stored before the view hides, so initUI skips the terms view on
                // later starts; login may then go ahead.
                sharedPreferencesManager.storeTersmIsAccepted(true)
                videoChatView.acceptTermsView.visibility = View.GONE
                maybeLoginWithoutGrantPermissions()
            }
        })
    }

    /**
     * Nothing happens unless PopUpManager gives this popup priority, or if it is already visible.
     * Opening it stops the dialog without the rating stop. When motion checking is on, a black
     * screen finishes the countdown early and cancels it.
     */
    private fun showBadUserFrameView(model: AreYouThereModel) {
        if (PopUpManager.checkPopupPriority(videoChatView.areYouThereView)) {
            if (videoChatView.areYouThereView.visibility == View.VISIBLE) return
            videoChatView.showBadUserFrameView(model)
            stopTranslation(true, false)
            videoChatView.areYouThereView.okButton.setOnClickListener {
                videoChatView.areYouThereView.setVisibility(View.GONE)
            }
            if (model.checkMotionEnabled) {
                streamManager!!.startTrackBlackScreen(
                    {
                        val areYouThereView = videoChatView.areYouThereView
                        areYouThereView.countDownTimer.onFinish()
                        areYouThereView.countDownTimer.cancel()
                    }, videoChatInteractor.userActivityFrameModel.pictureThreshold,
                    videoChatInteractor.userActivityFrameModel.currentTime * 2 - 1
                )
            }
        }
    }

    private fun showBanView(model: BanModel) {
        // The priority result is not checked here, so the ban view is shown whatever
        // checkPopupPriority returns.
        PopUpManager.checkPopupPriority(videoChatView.banInfoView)
        videoChatView.showBanView(model)
    }

    private fun showErrorOrNetOff(text: String, isError: Boolean) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
        // background callers can use this.
        runOnUiThread {
            videoChatView.showErrorOrNetOff(text, isError)
        }
    }

    /**
     * Puts appUpdateView in reconnection mode with a button that hides it and logs in again;
     * showUpdateView reuses this and then switches the mode and button.
     */
    private fun showReconnectionView() {
        hideKeyboard(this)
        videoChatView.showReconnectionView()
        videoChatView.appUpdateView.setReconnectionView(true)
        videoChatView.appUpdateView.button.setOnClickListener {
            videoChatView.appUpdateView.setVisibility(View.GONE)
            videoChatInteractor.relogin()
        }
        updateConstraints()
    }

    private fun showReportAbuseView() {
        hideKeyboard(this)
        // Report data is prepared and the view shown only with popup priority. The remote
        // screenshot is taken only after the first remote frame, scaled to 160 by 160, and added
        // to the shared interactor's report stack.
        if (PopUpManager.checkPopupPriority(videoChatView.reportAbuseView)) {
            videoChatInteractor.prepareReport()
            videoChatView.showReportAbuseView(reportAbuseInterface)
            runOnUiThread {
                if (firstRemoteFrameIsAdded && videoChatView.remoteRender != null) {
                    videoChatView.remoteRender!!.captureScreenshot { bitmap ->
                        val scaledBitmap = BitmapUtils.scaleBitmapWithResolution(bitmap, 160, 160)
                        VideoChatInteractor.shared().addBitmapToReportedStack(scaledBitmap)
                    }
                }
            }
        }
    }

    private fun showSettingAlertWithMessage(s: String) {
        // birthdayGranted stays true while the dialog is open, so
        // maybeLoginWithoutGrantPermissions skips login. Each button or dismiss path sets it false
        // again.
        AuthConfig.getInstance().birthdayGranted = true
        if (permissionDialog != null) {
            permissionDialog!!.dismiss()
        }
        val builder = PermissionDialogBuilder(this)
        builder.positiveCallback = ButtonCallback { _, _ ->
            openSettings()
            AuthConfig.getInstance().birthdayGranted = false
            AuthConfig.getInstance().genderGranted = true
        }
        // Both the negative button and dismiss retry the login, so closing the dialog asks for the
        // permissions again; after the settings button (genderGranted) onResume retries it.
        builder.negativeCallback = ButtonCallback { _, _ ->
            AuthConfig.getInstance().birthdayGranted = false
            maybeCheckPermissionsAndLogin(true)
        }
        builder.dismissListener = DialogInterface.OnDismissListener { dialog ->
            AuthConfig.getInstance().birthdayGranted = false
            if (!AuthConfig.getInstance().genderGranted) maybeCheckPermissionsAndLogin(true)
        }
        builder.cancelListener = DialogInterface.OnCancelListener { }
        builder.content = s
        builder.backgroundColor = Color.WHITE
        builder.contentColor = getResources().getColor(R.color.minichat_grey_text_color)
        builder.contentColorSet = true
        builder.positiveColor = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary))
        builder.positiveColorSet = true
        builder.positiveText = getText(R.string.nastroiki_prilozhieniia)
        val dialog = PermissionDialog(builder)
        dialog.show()
        permissionDialog = dialog
    }

    private fun showSocialLoginView() {
        // videochatFeatures is read with !!, so the remote config model must have it. When the
        // feature flag is set, the login view is hidden instead of shown.
        if (!FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel()
                .videochatFeatures!!.forceDisableSocialLoginFor10Android
        ) {
            setSocialLoginViewVisibility(View.VISIBLE)
        } else {
            setSocialLoginViewVisibility(View.GONE)
        }
    }

    private fun showUpdateView() {
        hideKeyboard(this)
        // The reconnection layout is built first, then switched to update mode; the button now
        // opens originModel.url with a VIEW intent instead of logging in.
        showReconnectionView()
        videoChatView.appUpdateView.setReconnectionView(false)
        videoChatView.appUpdateView.button.setOnClickListener {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(videoChatInteractor.originModel.url)))
        }
    }

    private fun startTranslation() {
        // Both search flags are set before beginNewDialog, so a later endTranslationUI sees search
        // state. The local preview is then captured and the rating start recorded.
        DeveloperModeUtils.INSTANCE.reset()
        videoChatView.updateState(ChatState.SEARCH, true)
        videoChatInteractor.messagingState.isSearchState = true
        videoChatInteractor.messagingState.isButtonSearchState = true
        videoChatInteractor.beginNewDialog()
        capturePreviewFrame()
        videoChatInteractor.getRatingSettings().proccessStart()
    }

    private fun startUserInteractor() {
        // The notification permission may be requested at the same time as login starts; queued
        // GEO checks run only after login succeeds.
        maybeShowPushNotificationsPermission()
        videoChatInteractor.login(object : LoginCallback {
            override fun onSuccsess(token: String?, userId: String?, socialId: String?) {
                maybeShowPendingPopups()
            }
        })
    }

    private fun stopTranslation(b: Boolean, setDontMatch: Boolean) {
        // Clearing isSearchState first means the endTranslationUI call below always takes the STOP
        // branch; the rating stop runs only with setDontMatch.
        videoChatInteractor.messagingState.isDialogOpened = false
        videoChatInteractor.messagingState.isSearchState = false
        videoChatView.updateState(ChatState.STOP, b)
        endTranslationUI(b)
        videoChatInteractor.stopDialog()
        if (setDontMatch) {
            videoChatInteractor.getRatingSettings().processStop()
        }
    }

    private fun switchCamera() {
        // The spinner stays visible until the StreamManager reports completion, which is posted
        // back to the UI thread.
        videoChatView.spinnerCameraSwitch.setVisibility(View.VISIBLE)
        streamManager!!.switchCamera(object : SwitchStreamHandler {
            override fun onComplette() {
                ThreadUtils.runOnUiThread { videoChatView.spinnerCameraSwitch.setVisibility(View.GONE) }
            }
        })
    }

    private fun updateConstraints() {
        videoChatView.updateLayoutForOrientation()
    }

    private fun updateFilterButton() {
        videoChatView.countryModel = videoChatInteractor.selectedCountry
    }

    private fun updateLang() {
        videoChatView.applyLocalizedTexts()
    }

    private fun updateMessageWithInfo(model: ChatMessageModel) {
        // Redraws the row with the translation info and then sends it the same way as any other
        // self message.
        videoChatView.chatListAdapter.notifyItemChanged(model.idMessage)
        sendSelfMessage(model)
        videoChatView.scrollChatToBottom()
    }

    private fun updateRemoteConfig(boolean: Boolean, onFetched: () -> Unit = {}) {
        // The view model is updated before onFetched runs, so the callback in configureSettings
        // sees the new config. Callers without a callback get the default no-op.
        FirebaseRemoteConfigService.INSTANCE.fetchConfig({ model ->
            firebaseConfigViewModel.updateData(model)
            onFetched()
        }, boolean)
    }

    private fun updateSexButton(model: SexModel?) {
        // A null model leaves the button as it is. Otherwise the label is the localized "i_am"
        // string with its first letter capitalized.
        if (model == null) {
            return
        }
        val m = StringUtils.capitalizeFirstLetter(resources.getString(R.string.i_am))
        videoChatView.sexButton.setText(m)
        videoChatView.sexButton.setSex(model)
    }

    /**
     * Runs from onCreate and every configuration change: landscape uses full screen and portrait
     * brings back the navigation bar.
     */
    private fun updateView() {
        socialLoginView.applyResponsiveLayout()
        updateConstraints()
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            makeFullScreen(mainView)
        } else {
            returnNavBarScreen(mainView)
        }
    }

    /**
     * Public. Unlike the language observer, it only updates the locale and does not call
     * onConfigurationChanged.
     */
    fun initLocale(model: TranslationStateModel) {
        LocaleManager.shared().updateLocale(this.baseContext, model.translateFrom)
    }

    /**
     * VK and the Facebook callback manager each get the result before super. The touch block set
     * before pushing a screen is cleared here, and request 1123 with RESULT_OK applies the
     * returned country, which requires non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        VK.onActivityResult(
            requestCode,
            resultCode,
            intent,
            object : VKAuthCallback {
                override fun onLogin(token: VKAccessToken) {
                    // Registration starts only for a token with a non-zero user id; buttons and
                    // progress reset on success, or in onLoginFailed.
                    if (token != null && token.userId != 0) {
                        socialLoginView.inProgress = true
                        videoChatInteractor.socialRegistration(
                            token.accessToken,
                            token.userId.toString(),
                            VideoChatParams.SOCIAL_VK,
                            object : LoginCallback {
                                override fun onSuccsess(
                                    token: String?,
                                    userId: String?,
                                    social: String?
                                ) {
                                    // The success callback may arrive off the UI thread, so the
                                    // view updates are posted.
                                    runOnUiThread {
                                        setSocialLoginViewVisibility(View.GONE)
                                        socialLoginView.setLoginButtonsEnabled(true)
                                        socialLoginView.inProgress = false
                                    }
                                }
                            })
                    }
                }

                override fun onLoginFailed(i: Int) {
                    socialLoginView.setLoginButtonsEnabled(true)
                    socialLoginView.inProgress = false
                }
            })
        if (socialLoginView.callbackManager != null) {
            socialLoginView.callbackManager!!.onActivityResult(requestCode, resultCode, intent)
        }
        super.onActivityResult(requestCode, resultCode, intent)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        debugMessage("onActivityResult")
        if (requestCode == 1123 && resultCode == RESULT_OK) {
            val country = intent!!.getParcelableExtra<CountryModel>("countryCode")
            videoChatInteractor.selectedCountry = country
            updateFilterButton()
        }
    }

    override fun onBackPressed() {
        // After the default back handling, the task is moved to the background and the keyboard is
        // hidden.
        super.onBackPressed()
        hideKeyboard(this)
        moveTaskToBack(true)
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Also called directly by the language observer with the locale configuration, so the
        // layout is redone after a language change.
        updateView()
    }


    /**
     * The order is required: the splash screen goes in before super.onCreate, the EGL context
     * before configure, initUI before setting handlers and renderers, and mainView before the
     * keyboard popup. Billing starts last.
     */
    override fun onCreate(bundle: Bundle?) {
        splashScreen = installSplashScreen()
        super.onCreate(bundle)
        // Keeps the splash screen until setSocialLoginViewVisibility replaces the condition.
        splashScreen.setKeepOnScreenCondition { true }
        createEglBaseContext()
        configure()
        DeviceInfoUtil.updateSreenParametres(this)
        initUI()
        setupInteractorAndHandlers()
        configureSettings()
        createVideoFrames()
        initSharedModels()
        updateView()
        initKeyboardVisibility()
        initInAppBillingConnection()
    }

    override fun onDestroy() {
        // Everything runs in one try block, so an exception in any step skips the remaining
        // releases and is swallowed.
        try {
            super.onDestroy()
            videoChatInteractor.dispose()
            hideKeyboard(this)
            // The listener is cleared before dismissing so the popup sends no heights to the
            // destroyed activity.
            keyboardHeightProvider!!.listener = null
            keyboardHeightProvider!!.dismiss()
            if (streamManager != null) {
                streamManager!!.clearAll(videoChatInteractor.messagingState)
                streamManager!!.forceClearAllConnetions()
                streamManager!!.dispose()
            }
            IabApi.shared().endConnection()
            eglBase.release()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Back gives the update profile layout the first chance and otherwise goes to onBackPressed;
     * back is always consumed. Play, previous, pause and next start a new search.
     */
    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoChatView.updateProfileLayout.getVisibility() == View.VISIBLE) {
                if (!videoChatView.updateProfileLayout.onKeyDown(keyCode, keyEvent)) {
                    onBackPressed()
                }
            } else {
                onBackPressed()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
            keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
        ) {
            startTranslation()
            return true
        }
        // Every other key is passed to the StreamManager, which must exist by then, and then to
        // the default handling.
        streamManager!!.onKeyDown(keyCode)
        return super.onKeyDown(keyCode, keyEvent)
    }

    /**
     * height is in pixels; a value of 0 or less means the keyboard is closed.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // A positive height opens the layout for the keyboard. Otherwise the closed state is
        // applied and the focus check waits 100 ms.
        if (height > 0) {
            videoChatView.applyKeyboardState(height, true)
        } else {
            videoChatView.applyKeyboardState(height, false)
            videoChatView.postDelayed({ detectIfNeedClearFocus() }, 100)
        }
    }

    override fun onPause() {
        super.onPause()
        // The listener is detached first so no keyboard heights arrive while in the background.
        keyboardHeightProvider?.listener = null
        AuthConfig.getInstance().isInBackground = true
        videoChatInteractor.updateBackgroundState()
        if (streamManager != null) {
            // The crop replaces the raw screenshot, so preparedBitmap ends up holding the cropped
            // bitmap.
            streamManager!!.localViewRenderer!!.captureScreenshot { bitmap ->
                preparedBitmap = bitmap
                preparedBitmap = BitmapUtils.cropBitmap(bitmap)
            }
            if (streamManager!!.localVideoSource != null) {
                // The stopped mark is set only when a local video source exists.
                streamManager!!.videoSourceStopped = true
            }
        }
        if (streamManager != null) {
            streamManager!!.clearAll(videoChatInteractor.messagingState)
        }
        // Touches stay blocked until onResume or onActivityResult clears the flag.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The flag is cleared first so the next request can show its dialog. Any denied permission
        // opens the settings dialog, and otherwise the request code picks the next step.
        permissionManager.handleOnRequestPermissionsResult(this, permissions, grantResults) { result ->
            AuthConfig.getInstance().isPermissionRequested = false
            if (result.deniedString != null) {
                showSettingAlertWithMessage(result.deniedString!!)
            } else if (requestCode != 332) {
                // 333 continues the location check, while 331 and any code other than 332 continue
                // the full login.
                if (requestCode == 333) {
                    maybeCheckGEOPermissionOrSimCountryAndRelogin()
                } else {
                    maybeCheckPermissionsAndLogin(true)
                }
            } else if (!AuthConfig.getInstance().isPermissionRequested) {
                maybeCheckPermissionsAndLogin(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fetch with true and no callback; only the fetch from
        // configureSettings leads on to login.
        updateRemoteConfig(true)
        keyboardHeightProvider?.listener = this
        // Retries login after returning from system settings, or after the permission dialog set
        // birthdayGranted.
        maybeLoginWithGrantPermissions()
        AuthConfig.getInstance().isInBackground = false
        videoChatInteractor.updateBackgroundState()
        // Before the StreamManager exists, purchases, the stream and the touch block are left as
        // they are.
        if (streamManager == null) return
        IabApi.shared().queryPurchases()
        maybeRefreshStream()

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
    }

    /**
     * Only GEO is added to or handled from pendingPopups by this class.
     */
    enum class PendingPopups {
        GEO, UNKNOW
    }

    companion object {
        private const val tag = "logApp MA"

        // ChatEventHandler (UserInteractorHandler) and LoginEventHandler (UserLoginHandler) reach the activity through these.
        @JvmStatic fun getVideoChatView(a: MainActivity): VideoChatView = a.videoChatView
        @JvmStatic fun getVideoChatInteractor(a: MainActivity): VideoChatInteractor = a.videoChatInteractor
        /**
         * Throws if called before the StreamManager has been created.
         */
        @JvmStatic fun getStreamManager(a: MainActivity): StreamManager = a.streamManager!!
        @JvmStatic fun getSplashScreen(a: MainActivity): SplashScreen = a.splashScreen
        @JvmStatic fun getPreparedBitmap(a: MainActivity): Bitmap? = a.preparedBitmap
        @JvmStatic fun runDebugMessage(a: MainActivity, message: String) = a.debugMessage(message)
        @JvmStatic fun runSetSysMessage(a: MainActivity, msg: String, sysMess: ChatMessageModel.SysMess) = a.setSysMessageText(msg, sysMess)
        @JvmStatic fun runEndTranslationUI(a: MainActivity, b: Boolean) = a.endTranslationUI(b)
        @JvmStatic fun runShowErrorOrNetOff(a: MainActivity, text: String, isError: Boolean) = a.showErrorOrNetOff(text, isError)
        @JvmStatic fun runStopTranslationWithFlag(a: MainActivity, b: Boolean) = a.stopTranslation(b, false)
        @JvmStatic fun runAddUserMessage(a: MainActivity, s: String) = a.addUserMessage(s)
        @JvmStatic fun runUpdateFilterButton(a: MainActivity) = a.updateFilterButton()
        @JvmStatic fun runUpdateSexButton(a: MainActivity, model: SexModel?) = a.updateSexButton(model)
        @JvmStatic fun runShowBadUserFrame(a: MainActivity, model: AreYouThereModel) = a.showBadUserFrameView(model)
        @JvmStatic fun runShowReconnectionView(a: MainActivity) = a.showReconnectionView()
        @JvmStatic fun runCapturePreviewFrame(a: MainActivity) = a.capturePreviewFrame()
        @JvmStatic fun runShowSocialLoginView(a: MainActivity) = a.showSocialLoginView()
        @JvmStatic fun runHideSocialLoginView(a: MainActivity) = a.setSocialLoginViewVisibility(View.GONE)
        @JvmStatic fun runRecreateRenderer(a: MainActivity) = a.recrateRenderer()
        /**
         * Uses the default callback, so this fetch only updates the config view model.
         */
        @JvmStatic fun runUpdateRemoteConfig(a: MainActivity, b: Boolean) = a.updateRemoteConfig(b)
        @JvmStatic fun runMaybeLoginWithoutGrant(a: MainActivity) = a.maybeLoginWithoutGrantPermissions()
        @JvmStatic fun runShowBanView(a: MainActivity, model: BanModel) = a.showBanView(model)
        @JvmStatic fun runShowUpdateView(a: MainActivity) = a.showUpdateView()
        @JvmStatic fun runFirstFrameRendered(a: MainActivity) = a.firstFrameRendered()
        @JvmStatic fun runCheckGeoPermissionOrSim(a: MainActivity) = a.maybeCheckGEOPermissionOrSimCountryAndRelogin()
    }
}
