/*
 * Hosts the whole video chat screen: it inflates one layout, keeps direct references to its views,
 * and rearranges them as the chat state, the device shape, the orientation and the keyboard
 * change. After init has built the view, a caller must call initView so the chat list's adapter
 * and layout manager exist before messages are shown. updateState then switches visibility and
 * button states for each ChatState, while the message helpers write into the shared
 * chatMessageStore list and notify the adapter. Layout work runs through
 * updateLayoutForOrientation, which onConfigurationChanged and onSizeChanged trigger; it calls
 * applyLayoutMode and sizes the remote renderer through updateRemoteRenderSize. applyKeyboardState
 * moves the chat list and the input field between static containers and keyboard-time containers,
 * detaching each view from its current parent first. Work that needs measured sizes runs at once
 * when the view is laid out with no layout pending, and otherwise after the next layout.
 */
package com.ui.minichat.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.lanritia.BanModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import reportabuse.ReportAbuseInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import adapter.ChatMessageAdapter
import com.utils.FontLoader
import app.ui.listeners.ChatState
import app.ui.listeners.LayoutMode
import app.ui.listeners.SlowSmoothScroller
import app.ui.listeners.StreamSpinnerDelay
import app.ui.listeners.ViewCountdownTimer
import app.ui.listeners.WindowInsetsDispatcher
import app.ui.lists.ChatMessageList
import app.ui.lists.CountryList
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.google.android.gms.common.images.Size
import com.lanritia.VideoChatInteractor
import com.model.ChatMessageModel
import com.model.uimodels.ModelsUtil
import com.model.uimodels.countryModel.CountryModel
import com.ui.minichat.buttons.BorderedButtonLayout
import com.ui.minichat.buttons.IconButton
import com.ui.minichat.buttons.VideoChatButton
import com.ui.minichat.views.banView.BanInfoView
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView
import com.ui.minichat.views.tosView.AcceptTermsView
import com.utils.BitmapUtils
import com.utils.DeviceInfoUtil
import com.utils.ScreenUtils
import com.utils.StringUtils
import com.utils.VersionChecker
import com.utils.extensions.toPx
import com.wang.avi.AVLoadingIndicatorView
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mini.video.chat.R
import org.webrtc.AppRTCGLView

/**
 * A FrameLayout whose single child is the inflated video_chat_layout; the view fields below are
 * looked up once in init and kept, except remoteRender, which recrateRenderer can replace with a
 * new instance.
 */
class VideoChatView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Root of the inflated layout and the only direct child; buttonStartFrameContainer and
     * buttonStopFrameContainer are looked up from it on each orientation pass instead of being
     * kept in fields.
     */
    private lateinit var mainView: View
    lateinit var mainLinearLayout: LinearLayout
    private lateinit var topCornerImageView: ImageView
    /**
     * inputFieldView is moved among these three static containers and inputFieldActiveContainer,
     * and is detached before each move, so at any time it sits in at most one of them.
     */
    private lateinit var inputFieldTabletStaticContainer: FrameLayout
    lateinit var inputFieldStaticContainer: FrameLayout
    private lateinit var inputFieldStaticContainerLanscape: FrameLayout
    /**
     * Its height sets the top fade size and padding in applyKeyboardState, and in square landscape
     * with the keyboard open it also feeds the chat list's extra bottom padding.
     */
    private lateinit var fadingEdgeLayout: FadingEdgeLayout
    /**
     * Hidden in init and shown only while applyKeyboardState has the keyboard open; its margins
     * then keep it clear of the keyboard and the right inset.
     */
    lateinit var keyboardActiveContainer: ConstraintLayout
    private lateinit var inputFieldActiveContainer: FrameLayout
    /**
     * Holds chatRecyclerView while the keyboard is open; chatRecyclerViewContainer holds it the
     * rest of the time.
     */
    private lateinit var chatListActiveContainer: FrameLayout
    lateinit var chatRecyclerViewContainer: FrameLayout
    lateinit var remoteViewFrameLayoutContainer: FrameLayout
    lateinit var inputFieldView: InputFieldView
    private lateinit var videochatButtonLinearLayout: LinearLayout
    lateinit var logoContainerLayout: ConstraintLayout
    private lateinit var bottomLinearLayout: LinearLayout
    lateinit var decorRemoteView: FrameLayout
    private lateinit var centerLandscapeLayout: ConstraintLayout
    private lateinit var localViewConstraintLayout: ConstraintLayout
    /**
     * Moved between chatContainer and chatContainerTablet depending on device shape and
     * orientation; like inputFieldView, it is detached from its parent before each move.
     */
    private lateinit var chatConstraints: ConstraintLayout
    private lateinit var chatContainer: FrameLayout
    private lateinit var buttonContainerConstraintLayout: ConstraintLayout
    private lateinit var localRendererConstraintLayout: ConstraintLayout
    private lateinit var chatContainerTablet: FrameLayout
    lateinit var topViewConstraintLayout: ConstraintLayout
    private lateinit var bottomViewConstraintLayout: ConstraintLayout
    lateinit var topFrameLayout: FrameLayout
    lateinit var startButton: VideoChatButton
    lateinit var stopButton: VideoChatButton
    lateinit var watermarkLogo: ImageView
    lateinit var filterCountryButton: BorderedButtonLayout
    lateinit var sexButton: BorderedButtonLayout
    lateinit var localRender: AppRTCGLView
    lateinit var spinnerCameraSwitch: AVLoadingIndicatorView
    /**
     * Shown while a stream is preloading and hidden by cancelStreamPreload or when the stream is
     * added; init draws it at half opacity.
     */
    lateinit var streamPreloadSpinner: AVLoadingIndicatorView
    lateinit var cameraSwitchImageButton: AppCompatImageButton
    lateinit var startScreenView: StartScreenView
    private lateinit var rulesContainerView: StartScreenRulesWithSettingsView
    lateinit var rulesTextView: TextView
    lateinit var settingsButton: IconButton
    lateinit var previewImageView: ImageView
    lateinit var noCameraTextView: TextView
    lateinit var reportAbuseView: MultipleReportAbuseView
    lateinit var banInfoView: BanInfoView
    lateinit var areYouThereView: AreYouThereView
    lateinit var appUpdateView: AppUpdateView
    lateinit var acceptTermsView: AcceptTermsView
    lateinit var updateProfileLayout: UpdateProfileLayout
    lateinit var chatRecyclerView: RecyclerView
    lateinit var reportButton: AppCompatImageButton

    /**
     * Set by initView; the adapter's list is the same object as chatMessageStore.chatMessages, so
     * writes to that list show once notifyDataSetChanged runs.
     */
    lateinit var chatListAdapter: ChatMessageAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Used for the near-bottom case in scrollChatToBottom; its target position is reset before
     * each run.
     */
    lateinit var linearSmoothScroller: SlowSmoothScroller


    /**
     * Nullable and mutable because recrateRenderer swaps in a new instance; any reference taken
     * before the swap still points at the released one.
     */
    var remoteRender: AppRTCGLView? = null
    /**
     * Backing value of countryModel; the setter also updates the country button, while the getter
     * returns this value unchanged.
     */
    private var selectedCountry: CountryModel? = null

    /**
     * The coroutine launched on CONNECTED; it is set back to null whenever it is cancelled.
     */
    private var preloadJob: Job? = null
    /**
     * Assigned from outside; cancelSearchTimer stops it, and updateState calls that on CONNECTED
     * and STOP.
     */
    var searchTimer: Timer? = null
    /**
     * Set in init from the device shape, so applyLayoutMode's early return fires whenever it is
     * asked for that same mode again.
     */
    private var layoutMode: LayoutMode = LayoutMode.UNKNOW

    /**
     * Public; its right value becomes the right margin of the keyboard container while the
     * keyboard is open. This class only reads it.
     */
    val insetRect = Rect(0, 0, 0, 0)
    /**
     * Replaced by initView with the caller's list; until then it is a list of its own that no
     * adapter shows.
     */
    private var chatMessageStore = ChatMessageList()
    /**
     * Uses the Main dispatcher, so launched work such as StreamSpinnerDelay runs on the UI thread
     * and may touch views.
     */
    private val viewScope = CoroutineScope(Dispatchers.Main)

    init {
        // Square and small-square devices get SQUARE, all others COMMON; applyLayoutMode,
        // applyKeyboardState and updateLayoutForOrientation repeat this device check rather than
        // reading the field.
        layoutMode = if (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare) {
            LayoutMode.SQUARE
        } else {
            LayoutMode.COMMON
        }

        // Inflated with no root, so the XML root's layout_ attributes are ignored and addView
        // gives it FrameLayout's default parameters.
        mainView = View.inflate(context, R.layout.video_chat_layout, null)
        addView(mainView)
        mainView.isFocusableInTouchMode = true
        mainLinearLayout = mainView.findViewById(R.id.mainLinearLayout)
        topCornerImageView = mainView.findViewById(R.id.topCornerImageView)
        inputFieldTabletStaticContainer = mainView.findViewById(R.id.tabletPortInputFieldLayout)
        inputFieldStaticContainer = mainView.findViewById(R.id.inputFieldContainer)
        inputFieldStaticContainerLanscape = mainView.findViewById(R.id.inputFieldContainerLandscape)
        fadingEdgeLayout = mainView.findViewById(R.id.fadingEdgeView)
        keyboardActiveContainer = mainView.findViewById(R.id.inputFieldActiveContainerTest)
        // Stays hidden until applyKeyboardState opens the keyboard layout.
        keyboardActiveContainer.visibility = GONE
        inputFieldActiveContainer = mainView.findViewById(R.id.inputFieldActiveContainer)
        chatListActiveContainer = mainView.findViewById(R.id.activeChatListContainer)
        chatRecyclerViewContainer = mainView.findViewById(R.id.chatRecyclerViewContainer)
        remoteViewFrameLayoutContainer = mainView.findViewById(R.id.remoteViewContainer)
        inputFieldView = mainView.findViewById(R.id.inputTextView)

        // Kept local: several sub-layouts are found inside this frame rather than from mainView.
        val bottomFrameLayout = mainView.findViewById<FrameLayout>(R.id.mainLayout)

        videochatButtonLinearLayout = mainView.findViewById(R.id.videochatButtonLinearLayout)
        logoContainerLayout = mainView.findViewById(R.id.logoContainerLayout)
        bottomLinearLayout = mainView.findViewById(R.id.bottomLinearContainerLayout)
        decorRemoteView = mainView.findViewById(R.id.decorRemoteView)

        centerLandscapeLayout = bottomFrameLayout.findViewById(R.id.centerLandscapeLayout)
        localViewConstraintLayout = mainView.findViewById(R.id.localViewConstraintLayout)

        chatConstraints = bottomFrameLayout.findViewById(R.id.chatConstraints)
        chatContainer = bottomFrameLayout.findViewById(R.id.chatContainer)

        buttonContainerConstraintLayout = bottomFrameLayout.findViewById(R.id.buttonContainerConstraintLayout)
        localRendererConstraintLayout = bottomFrameLayout.findViewById(R.id.localRendererConstraintLayout)
        chatContainerTablet = bottomFrameLayout.findViewById(R.id.chatContainerTablet)
        topViewConstraintLayout = mainView.findViewById(R.id.topViewConstraintLayout)
        bottomViewConstraintLayout = mainView.findViewById(R.id.bottomViewConstraintLayout)
        topFrameLayout = mainView.findViewById(R.id.topFrameLayout)

        startButton = mainView.findViewById(R.id.startButton)
        stopButton = mainView.findViewById(R.id.stopButton)
        watermarkLogo = mainView.findViewById(R.id.watermarkLogo)
        // Both buttons start with pendingChange true; startButton copies stopButton's value, so
        // the two match.
        stopButton.pendingChange = true
        startButton.pendingChange = stopButton.pendingChange
        filterCountryButton = mainView.findViewById(R.id.countryBorderButton)
        // The labels of both bordered buttons get the same Roboto Regular face through FontLoader.
        filterCountryButton.textView.typeface = FontLoader.load(context, "fonts/Roboto-Regular.ttf")
        sexButton = mainView.findViewById(R.id.sexBorderButton)
        sexButton.textView.typeface = FontLoader.load(context, "fonts/Roboto-Regular.ttf")
        localRender = mainView.findViewById(R.id.localView)
        // Puts the local preview in the media-overlay z-order, so where it overlaps the remote
        // renderer it is drawn on top.
        localRender.setZOrderMediaOverlay(true)
        remoteRender = mainView.findViewById(R.id.remoteView)
        spinnerCameraSwitch = mainView.findViewById(R.id.switchCameraProgressView)
        streamPreloadSpinner = mainView.findViewById(R.id.streamPreloadSpinner)
        streamPreloadSpinner.alpha = 0.5f
        // Both spinners use the same ball-spin indicator style.
        streamPreloadSpinner.indicator = BallSpinFadeLoaderIndicator()
        spinnerCameraSwitch.indicator = BallSpinFadeLoaderIndicator()
        cameraSwitchImageButton = mainView.findViewById(R.id.cameraSwitchImageButton)
        startScreenView = mainView.findViewById(R.id.startScreenView)
        rulesContainerView = mainView.findViewById(R.id.rulesContainer)
        // rulesTextView and settingsButton belong to other custom views; they are exposed here so
        // callers can reach them through this class.
        rulesTextView = rulesContainerView.textView
        settingsButton = startScreenView.settingsButton
        previewImageView = mainView.findViewById(R.id.previewImageView)
        // Fills the preview area and crops the edges rather than letterboxing.
        previewImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        noCameraTextView = mainView.findViewById(R.id.noCameraTextView)
        reportAbuseView = mainView.findViewById(R.id.reportAbuseView)
        banInfoView = mainView.findViewById(R.id.banView)
        areYouThereView = mainView.findViewById(R.id.areYouThereView)
        appUpdateView = mainView.findViewById(R.id.appUpdateView)
        acceptTermsView = mainView.findViewById(R.id.acceptTermsView)
        updateProfileLayout = bottomFrameLayout.findViewById(R.id.updateProfileLayout)
        chatRecyclerView = mainView.findViewById(R.id.chatRecyclerView)
        // No item animator, so notifyDataSetChanged, which every chat update here uses, redraws
        // the list without change animations.
        chatRecyclerView.itemAnimator = null
        reportButton = mainView.findViewById(R.id.reportImageButton)
        // Must stay after all the lookups above, since it writes to many of those lateinit fields;
        // calling it again later reloads every text from resources.
        applyLocalizedTexts()

        // Only when VersionChecker.isApplySafeAreaPadding() holds does mainLinearLayout receive
        // window insets through WindowInsetsDispatcher.
        if (VersionChecker.isApplySafeAreaPadding()) {
            mainLinearLayout.setOnApplyWindowInsetsListener(WindowInsetsDispatcher(this, 2))
        }
    }

    /**
     * Shows chatMessages in the chat list, the list the chat's own system messages go to as
     * well; a tap on a left-aligned bubble is passed to onBubbleTapped.
     */
    fun initView(chatMessages: ChatMessageList, onBubbleTapped: (ChatMessageModel) -> Unit) {
        // Must run before showSysMessage, showErrorMessage or the SEARCH state, which use
        // chatListAdapter; storing the list here keeps chatMessageStore and the adapter pointing
        // at one list.
        chatMessageStore = chatMessages
        chatListAdapter = ChatMessageAdapter(chatMessages.chatMessages, onBubbleTapped)
        // A fresh layout manager and scroller are made on every call; scrollChatToBottom uses
        // both.
        linearLayoutManager = LinearLayoutManager(context)
        linearSmoothScroller = SlowSmoothScroller(context)
        chatRecyclerView.layoutManager = linearLayoutManager
        chatRecyclerView.adapter = chatListAdapter
    }

    /**
     * Maps each ChatState to enabled flags for start and stop. The second argument to
     * setEnabledState is true in SEARCH, STOP and CONNECTED, and false in CONNECTION_OFF and
     * CONNECTING, where both buttons are disabled. STREAM_ADDED and any other state leave the
     * buttons as they are. For example, SEARCH disables start and enables stop, so a running
     * search can only be stopped.
     */
    private fun setButtonsState(newState: ChatState) {
        if (newState == ChatState.SEARCH) {
            startButton.setEnabledState(false, true)
            stopButton.setEnabledState(true, true)
        } else if (newState == ChatState.STOP) {
            startButton.setEnabledState(true, true)
            stopButton.setEnabledState(false, true)
        } else if (newState == ChatState.CONNECTED) {
            startButton.setEnabledState(true, true)
            stopButton.setEnabledState(true, true)
        } else if (newState == ChatState.CONNECTION_OFF) {
            startButton.setEnabledState(false, false)
            stopButton.setEnabledState(false, false)
        } else if (newState == ChatState.CONNECTING) {
            startButton.setEnabledState(false, false)
            stopButton.setEnabledState(false, false)
        }
    }

    fun cancelSearchTimer() {
        // With no timer, this only sets the field to null. purge after cancel drops cancelled
        // tasks from the timer's queue, and the null lets a new Timer be assigned.
        searchTimer?.cancel()
        searchTimer?.purge()
        searchTimer = null
    }

    fun showErrorMessage(errorText: String, errorType: ChatMessageModel.SysMess) {
        // The whole chat is cleared first, so the error replaces all earlier messages;
        // showSysMessage appends instead.
        chatMessageStore.chatMessages.clear()
        // ModelsUtil builds the message into the shared list, using the user country the chat
        // server reported.
        ModelsUtil.createErrorSysMessageText(errorText, chatMessageStore.chatMessages, VideoChatInteractor.shared().chatServerUserCountry, errorType)
        chatListAdapter.notifyDataSetChanged()
        scrollChatToBottom()
    }

    /** The chat input has the focus, so the keyboard is in use. */
    val isChatInputFocused: Boolean
        get() = inputFieldView.inputEditText.hasFocus()

    /** A tap on the video above the input hides the keyboard. */
    val keyboardDismissArea: View
        get() = remoteViewFrameLayoutContainer

    /** Adds a system message to the chat. */
    fun showSysMessage(msg: String, sysMess: ChatMessageModel.SysMess) {
        // Appends to the shared list. Throws if initView has not set chatListAdapter yet, since
        // notifyDataSetChanged runs outside any try.
        ModelsUtil.createSysMessageText(msg, chatMessageStore.chatMessages, VideoChatInteractor.shared().chatServerUserCountry, sysMess)
        chatListAdapter.notifyDataSetChanged()
        scrollChatToBottom()
    }

    /** With isError the chat shows the error text, otherwise that there is no connection. */
    fun showErrorOrNetOff(text: String, isError: Boolean) {
        // Both paths report with the NETERR type; only the text differs. For example, isError
        // false ignores text and shows the no_active_internet_connections string.
        showErrorMessage(if (isError) text else resources.getString(R.string.no_active_internet_connections), ChatMessageModel.SysMess.NETERR)
    }

    fun showBanView(model: BanModel) {
        // The data is set before the view is made visible, so it never shows the previous ban.
        banInfoView.setBanData(model)
        banInfoView.visibility = VISIBLE
    }

    /**
     * Shows the user's frame the server found bad; the popup's button counts down the model's time
     * and is enabled when it has run out, which also clears the are-you-there state.
     */
    fun showBadUserFrameView(model: AreYouThereModel) {
        areYouThereView.badImageView.setImageBitmap(model.bitmap)
        areYouThereView.counter = model.time
        // The OK button starts disabled; ViewCountdownTimer receives the popup and the duration.
        areYouThereView.okButton.setEnabledState(false, false)
        // model.time is counted in seconds: multiplying by 1000L gives milliseconds as a Long, so
        // 30 becomes 30000 ms. The result of start() is stored on the popup.
        areYouThereView.countDownTimer = ViewCountdownTimer(areYouThereView, model.time * 1000L).start()
        areYouThereView.visibility = VISIBLE
    }

    fun showReportAbuseView(reportAbuseInterface: ReportAbuseInterface) {
        // The interface is set before refreshState, so the refresh works with the new one.
        reportAbuseView.reportAbuseInterface = reportAbuseInterface
        reportAbuseView.refreshState()
        reportAbuseView.visibility = VISIBLE
    }

    fun showReconnectionView() {
        appUpdateView.visibility = VISIBLE
    }

    fun setupReconnectionProgressbar() {
        // Shown directly, with no preloadJob; cancelStreamPreload, SEARCH, STOP and STREAM_ADDED
        // still hide it.
        streamPreloadSpinner.visibility = VISIBLE
    }

    /** A fresh remote renderer in place of the old one, for the next stream. */
    fun recrateRenderer() {
        // Returns at once when there is no renderer. The old one must have a parent, since a null
        // parent fails the cast below.
        val old = remoteRender ?: return
        val parent = old.parent as ViewGroup
        // The index and the old layout params are kept, so the new renderer takes the same slot in
        // the parent, the same drawing order and the same size.
        val index = parent.indexOfChild(old)
        old.release()
        parent.removeView(old)
        val renderer = AppRTCGLView(context)
        // Keeping the id means lookups by R.id.remoteView find the new renderer; copying
        // visibility means a hidden renderer stays hidden.
        renderer.id = old.id
        renderer.visibility = old.visibility
        parent.addView(renderer, index, old.layoutParams)
        remoteRender = renderer
    }

    fun cancelStreamPreload() {
        // Cancelling before the spinner delay ends keeps the spinner from appearing; the spinner
        // is hidden anyway in case it is already showing.
        preloadJob?.cancel()
        preloadJob = null
        streamPreloadSpinner.visibility = GONE
    }

    fun applyLayoutMode(newLayoutMode: LayoutMode) {
        // Returns early when newLayoutMode equals the stored mode; otherwise it stores the new
        // mode and rebuilds the chat and button arrangement.
        if (layoutMode == newLayoutMode) {
            return
        }

        layoutMode = newLayoutMode

        // A view can have only one parent, and addView throws IllegalStateException for a child
        // that still has one, so both movable views are detached first.
        if (inputFieldView.parent != null) {
            (inputFieldView.parent as ViewGroup).removeView(inputFieldView)
        }
        if (chatConstraints.parent != null) {
            (chatConstraints.parent as ViewGroup).removeView(chatConstraints)
        }

        // Fresh full-size params for whichever containers receive the chat block and the input
        // field.
        val chatConstraintsLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val inputFieldLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The existing params objects are edited in place and assigned back at the end; assigning
        // them is what requests the new layout.
        val buttonsLinearLayoutParams = buttonContainerConstraintLayout.layoutParams as LinearLayout.LayoutParams
        val videoChatButtonsLinearLayoutParams = videochatButtonLinearLayout.layoutParams as ConstraintLayout.LayoutParams
        val bottomLinearLayoutParams = bottomLinearLayout.layoutParams as ConstraintLayout.LayoutParams
        val localViewLayoutParams = localViewConstraintLayout.layoutParams as LinearLayout.LayoutParams
        val localRendererConstraintLayoutLP = localRendererConstraintLayout.layoutParams as ConstraintLayout.LayoutParams

        // The branch is picked by the device check, not by newLayoutMode.
        if (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare) {
            // SQUARE - portrait and landscape mode
            chatContainer.visibility = GONE
            // Square: the chat goes beside the video in the tablet container, the local preview
            // takes its width from its content, and the buttons stack vertically in a 1:2 box.
            chatContainerTablet.addView(chatConstraints, chatConstraintsLayoutParams)

            localViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            localViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            localViewLayoutParams.weight = 0F
            localRendererConstraintLayoutLP.width = 0
            localRendererConstraintLayoutLP.height = ViewGroup.LayoutParams.MATCH_PARENT
            centerLandscapeLayout.visibility = VISIBLE
            inputFieldStaticContainer.visibility = GONE

            buttonsLinearLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            buttonsLinearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            buttonsLinearLayoutParams.weight = 0F
            videoChatButtonsLinearLayoutParams.dimensionRatio = "1:2"
            bottomLinearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            videochatButtonLinearLayout.orientation = LinearLayout.VERTICAL
            inputFieldTabletStaticContainer.addView(inputFieldView, inputFieldLayoutParams)
        } else {
            // COMMON - portrait or landscape mode
            chatContainer.visibility = VISIBLE
            // Common: the chat goes in chatContainer, the local preview fills the width with
            // weight 1, and the buttons sit side by side with half weight and a 0:0 ratio.
            chatContainer.addView(chatConstraints, chatConstraintsLayoutParams)

            localViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            localViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            localViewLayoutParams.weight = 1F
            localRendererConstraintLayoutLP.width = ViewGroup.LayoutParams.MATCH_PARENT
            localRendererConstraintLayoutLP.height = 0
            centerLandscapeLayout.visibility = GONE
            inputFieldStaticContainer.visibility = VISIBLE

            buttonsLinearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            buttonsLinearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            buttonsLinearLayoutParams.weight = 0.5f
            videoChatButtonsLinearLayoutParams.dimensionRatio = "0:0"
            bottomLinearLayoutParams.height = 0
            videochatButtonLinearLayout.orientation = LinearLayout.HORIZONTAL

            inputFieldStaticContainer.addView(inputFieldView, inputFieldLayoutParams)
        }

        buttonContainerConstraintLayout.layoutParams = buttonsLinearLayoutParams
        videochatButtonLinearLayout.layoutParams = videoChatButtonsLinearLayoutParams
        bottomLinearLayout.layoutParams = bottomLinearLayoutParams
        localViewConstraintLayout.layoutParams = localViewLayoutParams
        localRendererConstraintLayout.layoutParams = localRendererConstraintLayoutLP

        // After the rearrangement, children may draw past their bounds and into the padding.
        clipChildren = false
        clipToPadding = false
    }

    fun setOnline(onlineCount: Long) {
        startScreenView.setOnline(onlineCount)
    }

    var countryModel: CountryModel?
        get() {
            return selectedCountry
        }
        set(countryModel) {
            selectedCountry = countryModel
            if (countryModel != null) {
                // The label runs through capFirstLetter and then capitalizeFirstLetter.
                val country = StringUtils.capFirstLetter(context.resources.getString(R.string.Country))
                filterCountryButton.setText(StringUtils.capitalizeFirstLetter(country))
                filterCountryButton.setDrawable(countryModel.emojiFileName)
                // The icon size is set now if the view is laid out with no layout pending, and
                // otherwise once after the next layout. A country code starting with zz gets a
                // 32.toPx square icon and any other code 44.toPx. countryCode must not be null, or
                // !! throws.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    val isZZ = countryModel.countryCode!!.startsWith("zz")
                    if (isZZ) {
                        filterCountryButton.iconSize = Point(32.toPx, 32.toPx)
                    } else {
                        filterCountryButton.iconSize = Point(44.toPx, 44.toPx)
                    }
                } else {
                    doOnNextLayout {
                        val isZZ = countryModel.countryCode!!.startsWith("zz")
                        if (isZZ) {
                            filterCountryButton.iconSize = Point(32.toPx, 32.toPx)
                        } else {
                            filterCountryButton.iconSize = Point(44.toPx, 44.toPx)
                        }
                    }
                }
            }
        }

    fun scrollChatToBottom() {
        // Picks one of two scrolls by how far the list is from its end; any exception, including
        // one from a missing initView, is swallowed.
        try {
            val extent = chatRecyclerView.computeVerticalScrollExtent()
            val offset = chatRecyclerView.computeVerticalScrollOffset()
            val range = chatRecyclerView.computeVerticalScrollRange()
            val threshold = context.resources.getDimensionPixelSize(R.dimen.pt100)
            // The pixels still below the visible part. For example, range 2000, extent 800 and
            // offset 1100 give 100.
            val bottomOfRecyclerView = range - (extent + offset)
            // Near the bottom, with less than the pt100 dimension left, the slow scroller is used;
            // farther away, the RecyclerView's own smooth scroll. If pt100 is 150 px, the 100 px
            // above takes the slow path.
            if (bottomOfRecyclerView < threshold) {
                // max keeps the target at 0 for an empty list instead of -1.
                linearSmoothScroller.targetPosition = Math.max(0, chatListAdapter.itemCount - 1)
                linearLayoutManager.startSmoothScroll(linearSmoothScroller)
            } else {
                chatRecyclerView.smoothScrollToPosition(Math.max(0, chatListAdapter.itemCount - 1))
            }
        } catch (ex: Exception) {
        }
    }

    fun updateState(newState: ChatState, isComplete: Boolean) {
        // Button states change only when isComplete is true; visibility and the start screen's
        // visual state change on every call.
        if (isComplete) {
            setButtonsState(newState)
        }
        startScreenView.setVisualState(newState)

        if (newState == ChatState.SEARCH) {
            // SEARCH: the video is hidden, the chat shows a single searching message, the country
            // and sex buttons are hidden, and any stream preload is cancelled.
            remoteRender?.visibility = INVISIBLE
            inputFieldView.isEnabled = false
            noCameraTextView.visibility = INVISIBLE
            previewImageView.visibility = GONE
            rulesContainerView.visibility = INVISIBLE
            startScreenView.visibility = VISIBLE
            filterCountryButton.visibility = INVISIBLE
            sexButton.visibility = INVISIBLE
            chatRecyclerView.visibility = VISIBLE
            val errMessage = ChatMessageModel.SysMess.FITLER_SEARCHING
            try {
                // The chat is cleared before the message is built, so each new search starts with
                // one message. updateShowExtInfo is called on the store after the clear and before
                // the add.
                chatMessageStore.chatMessages.clear()
                val chatMessage = ChatMessageModel()
                chatMessage.setText(resources.getString(R.string.searching_the_partner))
                chatMessage.sysType = errMessage
                chatMessage.drawable = R.drawable.ic_minichat_avatar_ver2
                chatMessage.userType = ChatMessageModel.UserType.SYS
                chatMessage.userAlign = ChatMessageModel.UserAlign.LEFT
                chatMessageStore.updateShowExtInfo()
                chatMessageStore.chatMessages.add(chatMessage)
                chatListAdapter.notifyDataSetChanged()
                scrollChatToBottom()
            } catch (e: Exception) {
            }
            cancelStreamPreload()
        } else if (newState == ChatState.CONNECTED) {
            // CONNECTED stops the search timer, shows the video and the preview image, enables the
            // input and starts the delayed preload spinner.
            cancelSearchTimer()
            remoteRender?.visibility = VISIBLE
            inputFieldView.isEnabled = true
            previewImageView.visibility = VISIBLE
            filterCountryButton.visibility = INVISIBLE
            sexButton.visibility = INVISIBLE
            // The preload spinner is shown through a cancellable job: a later SEARCH, STOP,
            // STREAM_ADDED or cancelStreamPreload cancels it, or hides the spinner it has shown.
            preloadJob = viewScope.launch {
                StreamSpinnerDelay(this@VideoChatView).run()
            }
            startScreenView.visibility = INVISIBLE
        } else if (newState == ChatState.STOP) {
            // STOP and CONNECTING show the same screen: rules, start screen and filter buttons are
            // visible, while chat and video are hidden. Only STOP cancels the timer and the
            // preload.
            cancelSearchTimer()
            cancelStreamPreload()
            remoteRender?.visibility = INVISIBLE
            inputFieldView.isEnabled = false
            previewImageView.visibility = GONE
            chatRecyclerView.visibility = INVISIBLE
            rulesContainerView.visibility = VISIBLE
            startScreenView.visibility = VISIBLE
            filterCountryButton.visibility = VISIBLE
            sexButton.visibility = VISIBLE
        } else if (newState == ChatState.CONNECTING) {
            remoteRender?.visibility = INVISIBLE
            inputFieldView.isEnabled = false
            previewImageView.visibility = GONE
            chatRecyclerView.visibility = INVISIBLE
            rulesContainerView.visibility = VISIBLE
            startScreenView.visibility = VISIBLE
            filterCountryButton.visibility = VISIBLE
            sexButton.visibility = VISIBLE
        } else if (newState == ChatState.STREAM_ADDED) {
            // STREAM_ADDED fades the preview out over 200 ms. Its alpha goes back to 1 only after
            // it is GONE, so the next time it is made VISIBLE it is fully opaque without a visible
            // jump.
            remoteRender?.visibility = VISIBLE
            inputFieldView.isEnabled = true
            val delay: Long = 200
            previewImageView.animate().alpha(0f).setDuration(delay).withEndAction {
                previewImageView.alpha = 1.0f
                previewImageView.visibility = GONE
            }.start()
            // The same steps as cancelStreamPreload, done inline.
            preloadJob?.cancel()
            preloadJob = null
            streamPreloadSpinner.visibility = GONE
        } else if (newState == ChatState.CONNECTION_OFF) {
            // CONNECTION_OFF keeps the chat list visible and hides the rules, like SEARCH, but
            // leaves the messages and any preload untouched.
            remoteRender?.visibility = INVISIBLE
            inputFieldView.isEnabled = false
            previewImageView.visibility = GONE
            chatRecyclerView.visibility = VISIBLE
            rulesContainerView.visibility = INVISIBLE
            startScreenView.visibility = VISIBLE
            filterCountryButton.visibility = INVISIBLE
            sexButton.visibility = INVISIBLE
        }
    }

    /**
     * Does nothing until initView has set chatListAdapter.
     */
    fun updateChatListWidth() {
        // Takes the wider of the list and its parent as the bubble width. For example, a parent of
        // 720 and a list of 0 before its first layout give 720. Both containers this class moves
        // the list into are FrameLayouts, which the cast relies on.
        if (this@VideoChatView::chatListAdapter.isInitialized) {
            val frameLayoutWidth = (chatRecyclerView.parent as FrameLayout).width
            val chatListWidth = chatRecyclerView.width
            val actualWidth = Math.max(frameLayoutWidth, chatListWidth)
            chatListAdapter.bubbleWidth = actualWidth
            chatListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Records the last isOpen passed to applyKeyboardState.
     */
    private var keyboardOpen = false

    fun applyKeyboardState(height: Int, isOpen: Boolean) {
        // Moves the chat list and the input into the keyboard containers when isOpen, and back to
        // the static containers otherwise. In both cases height becomes the keyboard container's
        // bottom margin.
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        keyboardOpen = isOpen
        var layoutParams = chatListActiveContainer.layoutParams as FrameLayout.LayoutParams
        val linearLayoutParams = keyboardActiveContainer.layoutParams as FrameLayout.LayoutParams
        // Must come before the changes: the fade captures the container's state at this call and
        // animates to the state after the next layout, over 100 ms.
        TransitionManager.beginDelayedTransition(inputFieldActiveContainer, TransitionSet().addTransition(Fade()).setDuration(100))

        if (isOpen) {
            if (inputFieldView.parent != null) {
                (inputFieldView.parent as ViewGroup).removeView(inputFieldView)
            }
            if (chatRecyclerView.parent != null) {
                (chatRecyclerView.parent as ViewGroup).removeView(chatRecyclerView)
            }
            // -1 is MATCH_PARENT for both sides.
            chatListActiveContainer.addView(chatRecyclerView, FrameLayout.LayoutParams(-1, -1))
            inputFieldActiveContainer.addView(inputFieldView)
            // Focus is requested after the move, since the field now sits in a new parent.
            inputFieldView.inputEditText.requestFocus()
            keyboardActiveContainer.visibility = VISIBLE
            // Both are zero, so in square landscape only the left margin of the chat list is
            // non-zero.
            val preRemoteViewHeight = 0
            val preBottomViewHeight = 0
            val topFrameLp = topFrameLayout.layoutParams as ConstraintLayout.LayoutParams
            topFrameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY))
            // Used as the left offset in landscape: the top frame's width plus its left margin,
            // for example 400 + 16 = 416 px.
            val remoteViewHeight = topFrameLayout.width + topFrameLp.leftMargin
            // Square devices put the keyboard container at the left edge; other devices start it
            // after the top frame.
            val topViewMargin = if (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare) {
                0
            } else {
                remoteViewHeight
            }

            if (isLandscape) {
                if (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare) {
                    layoutParams.setMargins(remoteViewHeight, preRemoteViewHeight, preBottomViewHeight, 0)
                }
                // Keyboard container: the right margin comes from insetRect, and the bottom margin
                // equals the keyboard height passed in.
                linearLayoutParams.setMargins(topViewMargin, 0, insetRect.right, height)
            } else {
                if (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare) {
                    layoutParams.setMargins(0, 0, 0, 0)
                }
                linearLayoutParams.setMargins(0, 0, insetRect.right, height)
            }
        } else {
            if (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare) {
                layoutParams.setMargins(0, 0, 0, 0)
            }
            // Read before detaching, because removing a focused view loses its focus; the focus is
            // given back after the move.
            val keepInputFocus = inputFieldView.inputEditText.isFocused
            if (chatRecyclerView.parent != null) {
                (chatRecyclerView.parent as ViewGroup).removeView(chatRecyclerView)
            }
            if (inputFieldView.parent != null) {
                (inputFieldView.parent as ViewGroup).removeView(inputFieldView)
            }
            chatRecyclerViewContainer.addView(chatRecyclerView, FrameLayout.LayoutParams(-1, -1))
            // Landscape wins over device shape here: any landscape device gets the landscape
            // container, then square portrait gets the tablet one and other portrait devices the
            // common one.
            if (isLandscape) {
                inputFieldStaticContainerLanscape.addView(inputFieldView)
                // The field's params are read and assigned back unchanged, which requests a
                // layout.
                val lp = inputFieldView.layoutParams as FrameLayout.LayoutParams
                inputFieldView.layoutParams = lp
            } else if (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare) {
                inputFieldTabletStaticContainer.addView(inputFieldView)
                val lp = inputFieldView.layoutParams as FrameLayout.LayoutParams
                inputFieldView.layoutParams = lp
            } else {
                inputFieldStaticContainer.addView(inputFieldView)
                val lp = inputFieldView.layoutParams as FrameLayout.LayoutParams
                inputFieldView.layoutParams = lp
            }
            if (keepInputFocus) {
                inputFieldView.inputEditText.requestFocus()
            }
            try {
                chatRecyclerView.smoothScrollToPosition(Math.max(0, chatListAdapter.itemCount - 1))
            } catch (ex: Exception) {
            }

            // With the keyboard closed, the container keeps only a bottom margin of height and is
            // hidden.
            linearLayoutParams.setMargins(0, 0, 0, height)
            keyboardActiveContainer.visibility = GONE
        }

        keyboardActiveContainer.layoutParams = linearLayoutParams
        chatListActiveContainer.layoutParams = layoutParams

        // The top padding and fade length come from half the fading layout's height, at least
        // pt100. For example, a height of 600 with pt100 at 200 px gives 300, so portrait gets 150
        // px of padding and a 300 px fade; landscape gets neither.
        val defaultPadding = Math.max(fadingEdgeLayout.height / 2, context.resources.getDimensionPixelSize(R.dimen.pt100))
        val top = if (isLandscape) 0 else defaultPadding
        val fadingEdgeLength = top / 2

        fadingEdgeLayout.setPadding(0, fadingEdgeLength, 0, 0)
        // Fade only the top edge
        fadingEdgeLayout.setFadeSizes(top, 0, 0, 0)

        val location = IntArray(2)
        var paddingTop = chatRecyclerView.paddingTop
        val paddingLeft = chatRecyclerView.paddingLeft
        val paddingRight = chatRecyclerView.paddingRight
        // Bottom padding starts again from pt8 on each call, so earlier additions do not pile up;
        // top, left and right keep their current values.
        var paddingBottom = context.resources.getDimensionPixelSize(R.dimen.pt8)

        // Extra space is added only in square landscape with the keyboard open: the fading
        // layout's height minus the local preview's screen y, never negative. For example, 700 and
        // 500 add 200 px.
        if (isOpen && isLandscape && (DeviceInfoUtil.INSTANCE.isSquare() || DeviceInfoUtil.isSmallSquare)) {
            val mainViewHeight = fadingEdgeLayout.height
            localRender.getLocationOnScreen(location)
            val localRenderHeight = location[1]
            paddingBottom += Math.max(mainViewHeight - localRenderHeight, 0)
        }
        chatRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        try {
            chatRecyclerView.smoothScrollToPosition(Math.max(0, chatListAdapter.itemCount - 1))
        } catch (ex: Exception) {
        }

        // The bubble width is recomputed once after the current message queue runs and again
        // through relayoutAfterLayout, so it reflects the sizes after the moves above.
        chatRecyclerView.post { updateChatListWidth() }
        relayoutAfterLayout()
    }

    fun relayoutAfterLayout() {
        // Updates the bubble width now, and again once sizes are valid; if a layout is pending, it
        // waits for the next one so the width is read after measuring.
        updateChatListWidth()
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            updateChatListWidth()
        } else {
            doOnNextLayout { updateChatListWidth() }
        }
    }

    fun updateLayoutForOrientation() {
        if (!DeviceInfoUtil.INSTANCE.isSquare() && !DeviceInfoUtil.isSmallSquare) {
            // COMMON devices: the remote view stays square, the main layout is horizontal in
            // landscape and vertical in portrait, and the input field goes to the landscape or
            // portrait static container.
            applyLayoutMode(LayoutMode.COMMON)
            topCornerImageView.visibility = VISIBLE
            // Saved before the input field is moved and restored after, so rotation does not take
            // focus away from the chat input.
            val keepInputFieldFocus = inputFieldView.inputEditText.isFocused
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            mainLinearLayout.orientation = if (isLandscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            var commonButtonsLayoutParams = videochatButtonLinearLayout.layoutParams as ConstraintLayout.LayoutParams
            val buttonsContainerLayoutParams = bottomLinearLayout.layoutParams as ConstraintLayout.LayoutParams
            val buttonStopFrameContainer = mainView.findViewById<FrameLayout>(R.id.buttonStopFrameContainer)
            val buttonStartFrameContainer = mainView.findViewById<FrameLayout>(R.id.buttonStartFrameContainer)
            val topViewLayoutParams = topViewConstraintLayout.layoutParams as LinearLayout.LayoutParams
            val remoteViewLayoutParams = topFrameLayout.layoutParams as ConstraintLayout.LayoutParams
            val bottomViewLayoutParams = bottomViewConstraintLayout.layoutParams as LinearLayout.LayoutParams

            var topViewButtonsContainerLayoutParams = buttonContainerConstraintLayout.layoutParams as LinearLayout.LayoutParams
            var localRendererConstraintLP = localRendererConstraintLayout.layoutParams as ConstraintLayout.LayoutParams
            var localRendererLP = localViewConstraintLayout.layoutParams as LinearLayout.LayoutParams
            var chatListActiveContainerLayoutParams = chatListActiveContainer.layoutParams as FrameLayout.LayoutParams

            val margin4 = resources.getDimensionPixelSize(R.dimen.pt4)
            val margin8 = resources.getDimensionPixelSize(R.dimen.pt8)

            if (inputFieldView.parent != null) {
                (inputFieldView.parent as ViewGroup).removeView(inputFieldView)
            }

            // Settings shared by both orientations; the branches below then set the sizes that
            // depend on orientation.
            remoteViewLayoutParams.dimensionRatio = "1:1"
            commonButtonsLayoutParams.dimensionRatio = "0:0"
            bottomLinearLayout.orientation = LinearLayout.HORIZONTAL
            buttonsContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            buttonsContainerLayoutParams.height = 0
            localRendererConstraintLP.width = ViewGroup.LayoutParams.MATCH_PARENT
            localRendererConstraintLP.height = 0
            topViewButtonsContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            topViewButtonsContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            topViewButtonsContainerLayoutParams.weight = 0.5f

            // Landscape: the top block wraps its width beside the bottom block, the buttons stack
            // vertically, and the chat list hangs from the top.
            if (isLandscape) {
                chatListActiveContainerLayoutParams.gravity = Gravity.TOP
                topViewLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                topViewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                remoteViewLayoutParams.width = 0
                remoteViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bottomViewLayoutParams.width = 0
                bottomViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                videochatButtonLinearLayout.orientation = LinearLayout.VERTICAL
                videochatButtonLinearLayout.setPadding(margin8, 0, margin8, margin4)

                inputFieldStaticContainerLanscape.addView(inputFieldView)
                inputFieldStaticContainerLanscape.visibility = VISIBLE
                inputFieldStaticContainer.visibility = GONE

                buttonStartFrameContainer.setPadding(0, margin4, 0, 0)
                buttonStopFrameContainer.setPadding(0, 0, 0, 0)

                localRendererLP.weight = 1f
            } else {
                // Portrait: the blocks are stacked, the buttons sit side by side, and the chat
                // list is anchored at the bottom.
                chatListActiveContainerLayoutParams.gravity = Gravity.BOTTOM
                topViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                topViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                remoteViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                remoteViewLayoutParams.height = 0
                bottomViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                bottomViewLayoutParams.height = 0
                videochatButtonLinearLayout.orientation = LinearLayout.HORIZONTAL
                videochatButtonLinearLayout.setPadding(margin8, margin8, margin8, margin4)

                inputFieldStaticContainerLanscape.visibility = GONE
                inputFieldStaticContainer.visibility = VISIBLE
                inputFieldStaticContainer.addView(inputFieldView)

                buttonStopFrameContainer.setPadding(0, 0, margin4, 0)
                buttonStartFrameContainer.setPadding(margin4, 0, 0, 0)
                // Tablets give the local preview weight 1.5 in portrait; phones give it 1.
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    localRendererLP.weight = 1.5f
                } else {
                    localRendererLP.weight = 1f
                }
            }
            buttonContainerConstraintLayout.layoutParams = topViewButtonsContainerLayoutParams
            localViewConstraintLayout.layoutParams = localRendererLP
            topFrameLayout.layoutParams = remoteViewLayoutParams
            topViewConstraintLayout.layoutParams = topViewLayoutParams
            bottomViewConstraintLayout.layoutParams = bottomViewLayoutParams
            chatListActiveContainer.layoutParams = chatListActiveContainerLayoutParams
            videochatButtonLinearLayout.layoutParams = commonButtonsLayoutParams
            bottomLinearLayout.layoutParams = buttonsContainerLayoutParams

            if (keepInputFieldFocus) {
                inputFieldView.inputEditText.requestFocus()
            }
            // isResetSize is true, so the remote renderer fills its container; WRAP_CONTENT reuses
            // the cached video size, and the current angle is passed back unchanged.
            remoteRender?.let { updateRemoteRenderSize(true, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, it.angle) }
        } else {
            // SQUARE devices: the chat block and the input field move according to orientation,
            // and the remote frame's ratio depends on isSmallSquare.
            applyLayoutMode(LayoutMode.SQUARE)
            topCornerImageView.visibility = GONE
            inputFieldStaticContainer.visibility = GONE
            val keepInputFieldFocus = inputFieldView.inputEditText.isFocused
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            mainLinearLayout.orientation = if (isLandscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            val commonButtonsLayoutParams = videochatButtonLinearLayout.layoutParams as ConstraintLayout.LayoutParams
            val buttonsContainerLayoutParams = bottomLinearLayout.layoutParams as ConstraintLayout.LayoutParams
            val buttonStopFrameContainer = mainView.findViewById<FrameLayout>(R.id.buttonStopFrameContainer)
            val buttonStartFrameContainer = mainView.findViewById<FrameLayout>(R.id.buttonStartFrameContainer)
            val topViewLayoutParams = topViewConstraintLayout.layoutParams as LinearLayout.LayoutParams
            val remoteViewLayoutParams = topFrameLayout.layoutParams as ConstraintLayout.LayoutParams
            val bottomViewLayoutParams = bottomViewConstraintLayout.layoutParams as LinearLayout.LayoutParams
            var topViewButtonsContainerLayoutParams = buttonContainerConstraintLayout.layoutParams as LinearLayout.LayoutParams
            var localRendererConstraintLP = localRendererConstraintLayout.layoutParams as ConstraintLayout.LayoutParams
            var localRendererLP = localViewConstraintLayout.layoutParams as LinearLayout.LayoutParams
            var chatListActiveContainerLayoutParams = chatListActiveContainer.layoutParams as FrameLayout.LayoutParams
            val margin4 = resources.getDimensionPixelSize(R.dimen.pt4)
            val margin8 = resources.getDimensionPixelSize(R.dimen.pt8)
            val margin2 = resources.getDimensionPixelSize(R.dimen.pt2)
            val set = ConstraintSet()
            set.clone(localRendererConstraintLayout)

            if (inputFieldView.parent != null) {
                (inputFieldView.parent as ViewGroup).removeView(inputFieldView)
            }
            if (chatConstraints.parent != null) {
                (chatConstraints.parent as ViewGroup).removeView(chatConstraints)
            }

            if (isLandscape) {
                chatListActiveContainerLayoutParams.gravity = Gravity.TOP
                // Small-square devices use 3:4 in landscape and 4:3 in portrait; other square
                // devices use 1:1 in both.
                remoteViewLayoutParams.dimensionRatio = if (DeviceInfoUtil.isSmallSquare) "3:4" else "1:1"
                topViewLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                topViewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                remoteViewLayoutParams.width = 0
                remoteViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                buttonsContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                buttonsContainerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bottomLinearLayout.orientation = LinearLayout.VERTICAL
                localRendererConstraintLP.width = ViewGroup.LayoutParams.MATCH_PARENT
                localRendererConstraintLP.height = 0

                centerLandscapeLayout.visibility = GONE
                chatContainer.visibility = VISIBLE
                val realSize = ScreenUtils().getRealScreenSize(context)
                // Button area height in landscape is half of how much the real screen is wider
                // than it is tall, but at least the min_button_height_in_landscape_for_smallsquare
                // dimension. For example, 1600 by 1200 gives 200; with a minimum of 240 px, the
                // height is 240.
                val btnPaddingCalculated = (realSize.x - ScreenUtils().getRealScreenSize(context).y) / 2
                topViewButtonsContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                topViewButtonsContainerLayoutParams.height = Math.max(btnPaddingCalculated, context.resources.getDimensionPixelSize(R.dimen.min_button_height_in_landscape_for_smallsquare))
                topViewButtonsContainerLayoutParams.weight = 0.5f
                bottomViewLayoutParams.width = 0
                bottomViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                videochatButtonLinearLayout.setPadding(margin8, margin8, margin8, margin8)
                videochatButtonLinearLayout.orientation = LinearLayout.HORIZONTAL
                commonButtonsLayoutParams.dimensionRatio = "0:0"


                // Landscape square puts the chat in chatContainer; portrait square puts it in
                // chatContainerTablet.
                chatContainer.addView(chatConstraints, FrameLayout.LayoutParams(-1, -1))

                inputFieldStaticContainerLanscape.addView(inputFieldView)
                inputFieldStaticContainerLanscape.visibility = VISIBLE
                inputFieldTabletStaticContainer.visibility = GONE

                buttonStopFrameContainer.setPadding(0, 0, margin4, 0)
                buttonStartFrameContainer.setPadding(margin4, 0, 0, 0)

                localRendererLP.width = ViewGroup.LayoutParams.MATCH_PARENT
                localRendererLP.height = ViewGroup.LayoutParams.MATCH_PARENT
                localRendererLP.weight = 1f
            } else {
                chatListActiveContainerLayoutParams.gravity = Gravity.BOTTOM
                remoteViewLayoutParams.dimensionRatio = if (DeviceInfoUtil.isSmallSquare) "4:3" else "1:1"
                topViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                topViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                remoteViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                remoteViewLayoutParams.height = 0
                buttonsContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                buttonsContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomLinearLayout.orientation = LinearLayout.HORIZONTAL
                localRendererConstraintLP.width = 0
                localRendererConstraintLP.height = ViewGroup.LayoutParams.MATCH_PARENT

                // Portrait square: the buttons stack vertically in a 1:2 box, and the local
                // preview beside them wraps its width with no weight.
                centerLandscapeLayout.visibility = VISIBLE
                chatContainer.visibility = GONE
                topViewButtonsContainerLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                topViewButtonsContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                topViewButtonsContainerLayoutParams.weight = 0f
                buttonContainerConstraintLayout.setPadding(0, 0, 0, 0)

                bottomViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                bottomViewLayoutParams.height = 0

                chatContainerTablet.addView(chatConstraints, FrameLayout.LayoutParams(-1, -1))
                videochatButtonLinearLayout.setPadding(0, margin8, margin8, margin8)
                videochatButtonLinearLayout.orientation = LinearLayout.VERTICAL
                commonButtonsLayoutParams.dimensionRatio = "1:2"

                inputFieldStaticContainerLanscape.visibility = GONE
                inputFieldTabletStaticContainer.visibility = VISIBLE
                inputFieldTabletStaticContainer.addView(inputFieldView)

                buttonStopFrameContainer.setPadding(0, 0, 0, margin2)
                buttonStartFrameContainer.setPadding(0, margin2, 0, 0)
                localRendererLP.width = ViewGroup.LayoutParams.WRAP_CONTENT
                localRendererLP.height = ViewGroup.LayoutParams.MATCH_PARENT
                localRendererLP.weight = 0F
            }
            set.applyTo(localRendererConstraintLayout)
            localRendererConstraintLayout.visibility = VISIBLE

            if (keepInputFieldFocus) {
                inputFieldView.inputEditText.requestFocus()
            }

            bottomLinearLayout.layoutParams = buttonsContainerLayoutParams
            localViewConstraintLayout.layoutParams = localRendererLP
            buttonContainerConstraintLayout.layoutParams = topViewButtonsContainerLayoutParams
            topFrameLayout.layoutParams = remoteViewLayoutParams
            topViewConstraintLayout.layoutParams = topViewLayoutParams
            bottomViewConstraintLayout.layoutParams = bottomViewLayoutParams
            videochatButtonLinearLayout.layoutParams = commonButtonsLayoutParams
            chatListActiveContainer.layoutParams = chatListActiveContainerLayoutParams
            localRendererConstraintLayout.layoutParams = localRendererConstraintLP

            // Portrait resets the renderer to fill its frame; landscape keeps the cached size and
            // may crop it when the angle marks a landscape stream.
            remoteRender?.let { updateRemoteRenderSize(!isLandscape, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, it.angle) }
        }

        // Both device paths end by refreshing the bubble width and sizing the update view's top
        // area.
        relayoutAfterLayout()

        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // appUpdateView's top area gets the top frame's measured size, at once when
            // measurements are current and otherwise after the next layout.
            val topView = appUpdateView.topScreen
            val topViewLayoutParams = topView.layoutParams as FrameLayout.LayoutParams
            topViewLayoutParams.height = topFrameLayout.measuredHeight
            topViewLayoutParams.width = topFrameLayout.measuredWidth
            topView.layoutParams = topViewLayoutParams
        } else {
            doOnNextLayout {
                val topView = appUpdateView.topScreen
                val topViewLayoutParams = topView.layoutParams as FrameLayout.LayoutParams
                topViewLayoutParams.height = topFrameLayout.measuredHeight
                topViewLayoutParams.width = topFrameLayout.measuredWidth
                topView.layoutParams = topViewLayoutParams
            }
        }
    }

    fun updateRemoteRenderSize(isResetSize: Boolean, w: Int, h: Int, degrees: Int) {
        // Sizes the remote renderer inside its FrameLayout. WRAP_CONTENT in either w or h means
        // use the cached size, two positive values are cached, and degrees of -1 keep the current
        // angle.
        remoteRender?.apply {
            var width = w
            var height = h
            // For example, a call with 640 and 480 caches them, and a later call with WRAP_CONTENT
            // uses 640 by 480 again. Zero or MATCH_PARENT values are neither cached nor replaced.
            if (w == ViewGroup.LayoutParams.WRAP_CONTENT || h == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = cachedWidth
                height = cachedHeight
            } else if (width > 0 && height > 0) {
                cachedWidth = width
                cachedHeight = height
            }
            if (degrees != -1) {
                angle = degrees
            }

            val remoteViewLayoutParams = layoutParams as FrameLayout.LayoutParams

            // isResetSize fills the container with no offset, whatever the angle.
            if (isResetSize) {
                remoteViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                remoteViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                remoteViewLayoutParams.topMargin = 0
                remoteViewLayoutParams.leftMargin = 0
            } else {
                if (DeviceInfoUtil.INSTANCE.detectIsLandscapeRemoteCameraRendererByAngle(angle)) {
                    // Width and height are swapped for the video size, and BitmapUtils then fits
                    // it into the container's measured size; the rectangle's right and bottom
                    // become the size, and its left and top the margins.
                    val videoSize = Size(height, width)
                    val fitSize = Size(remoteViewFrameLayoutContainer.measuredWidth, remoteViewFrameLayoutContainer.measuredHeight)
                    val cropRect = BitmapUtils.cropVideoFrameSizeForLandscapeFitSize(videoSize, fitSize)
                    remoteViewLayoutParams.width = cropRect.right
                    remoteViewLayoutParams.height = cropRect.bottom

                    remoteViewLayoutParams.topMargin = cropRect.top
                    remoteViewLayoutParams.leftMargin = cropRect.left
                } else {
                    remoteViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    remoteViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    remoteViewLayoutParams.topMargin = 0
                    remoteViewLayoutParams.leftMargin = 0
                }
            }

            // Reassigning the params requests a layout with the new size.
            layoutParams = remoteViewLayoutParams
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation and other configuration changes rebuild the layout for the new orientation.
        updateLayoutForOrientation()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    // Re-apply the layout only when both dimensions change to a non-zero size
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, rotating from 1080 by 1920 to 1920 by 1080 runs it, and so does the first
        // size after 0 by 0; a keyboard that changes only the height does not.
        if (w != oldw && h != oldh && w != 0 && h != 0) {
            updateLayoutForOrientation()
        }
    }

    companion object {
        /**
         * Hides the partner's preview image.
         */
        @JvmStatic
        fun hidePreview(view: VideoChatView) {
            // GONE rather than INVISIBLE, so the preview takes no space; @JvmStatic lets Java call
            // it on the class.
            view.previewImageView.visibility = GONE
        }
    }

    fun applyLocalizedTexts() {
        // Re-applies the ban view's current model so its texts are rebuilt from resources.
        banInfoView.setBanData(banInfoView.banModel)
        areYouThereView.updateTexts()
        appUpdateView.updateTexts()
        inputFieldView.inputEditText.setHint(R.string.type_your_message)
        startScreenView.searchUserTextView.setText(R.string.searching_the_partner)
        filterCountryButton.textView.text = StringUtils.capFirstLetter(resources.getString(R.string.Country))
        sexButton.textView.text = StringUtils.capFirstLetter(resources.getString(R.string.i_am))
        noCameraTextView.text = StringUtils.capFirstLetter(context.getString(R.string.roulette_partner_no_camera))
        rulesTextView.text = StringUtils.makeSpannableWithRulesText(context.getString(R.string.roulette_rules), context)
        // CountryList is initialised again with the context on each call.
        CountryList.initCountryList(context)
    }
}
