/*
 * Builds the login screen: it inflates a square or regular layout, plays a looping muted-control
 * background video, wires the Facebook and VK buttons, and styles the agreement text. Layout
 * tuning runs through applyResponsiveLayout, which reloads constraint sets and then calls
 * updateButtonsOrientation and updateButtonHeight. That method runs at the end of init, on
 * configuration and size changes, and on every setVisibility call. The ExoPlayer instance is
 * shared state: initVideoPlayer creates it only when it is null, and setVisibility releases it and
 * sets it back to null when the view stops being visible.
 */
package com.ui.minichat.views.socialLogin

import android.content.Context
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.utils.FontLoader
import app.socialLogin.ui.FacebookLoginCallback
import app.socialLogin.ui.LoginClickListener
import app.socialLogin.ui.LoginHandler
import app.socialLogin.ui.LoginLayoutListener
import app.socialLogin.ui.SocialLoginHandler
import app.ui.listeners.DelayedUiTask
import app.ui.listeners.WindowInsetsDispatcher
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.ui.minichat.buttons.BorderedButtonLayout
import com.ui.minichat.views.OnlineUsersView
import com.utils.DeviceInfoUtil
import com.utils.StringUtils
import com.utils.VersionChecker
import com.utils.extensions.toPx
import com.utils.extensions.increaseHitArea
import java.util.Timer
import mini.video.chat.R

class SocialLoginView(context: Context, atr: AttributeSet?) : FrameLayout(context, atr) {

    val logTag = "SocialLoginView"

    /**
     * No uses of these two handlers appear in this class; they are exposed for other code to set.
     */
    var loginHandler: LoginHandler? = null
    var socialLoginHandler: SocialLoginHandler? = null
    /**
     * Created in init and registered with LoginManager, so Facebook results only reach
     * FacebookLoginCallback if the hosting screen forwards activity results to this manager.
     */
    var callbackManager: CallbackManager? = null
    private lateinit var mainLayout: ConstraintLayout
    lateinit var bottomAgreementConstraintLayout: ConstraintLayout

    lateinit var onlineUsersView: OnlineUsersView

    private lateinit var textView: TextView

    private lateinit var switch: Switch
    lateinit var welcomeToMinichatTextView: TextView
    lateinit var waterMarkLogo: ImageView
    var inProgress = false

    lateinit var loginButtonFB: BorderedButtonLayout
    lateinit var loginButtonVK: BorderedButtonLayout

    /**
     * Holds at most one pending delayed task, because restartTimer cancels the old timer before it
     * creates a new one.
     */
    var timer: Timer? = null
    private var exoPlayer: SimpleExoPlayer? = null
    private lateinit var playerView: PlayerView
    private lateinit var whiteBackground: FrameLayout
    lateinit var loginBottomLinearLayout: ConstraintLayout

    init {
        // The layouts are inflated with SplashTheme applied on top of the caller's context, so
        // their themed attributes resolve against that style.
        val retextThemedContext = ContextThemeWrapper(context, R.style.SplashTheme)

        // The same isSmallSquare test picks the constraint set in applyResponsiveLayout, so the
        // reloaded constraints always match the inflated layout.
        var view = if (DeviceInfoUtil.isSmallSquare)
            View.inflate(retextThemedContext, R.layout.social_login_square_layout, null)
        else
            View.inflate(retextThemedContext, R.layout.social_login_layout, null)

        this.addView(view)
        bottomAgreementConstraintLayout = findViewById(R.id.include)
        val topLayout = findViewById<FrameLayout>(R.id.topLayout)
        mainLayout = findViewById(R.id.mainLayoutSocialLogin)
        onlineUsersView = findViewById(R.id.onlineUsersView)
        textView = findViewById(R.id.textViewAgreement)
        switch = findViewById(R.id.switchAgreement)
        welcomeToMinichatTextView = findViewById(R.id.welcomeToMinichatTextView)
        whiteBackground = findViewById(R.id.fixVkBackground)
        waterMarkLogo = findViewById(R.id.loignWatermarkImageView)
        loginBottomLinearLayout = findViewById(R.id.loginBottomLinearLayout)

        try {
            switch.thumbDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_minichat_thumb_on, null)
            switch.trackDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_minichat_track_on, null)
        } catch (e: Exception) {
        }
        textView.increaseHitArea(25f)
        // The switch starts checked. Its listener is attached further down, so this first
        // assignment does not call setLoginButtonsEnabled.
        switch.isChecked = true
        loginButtonFB = findViewById(R.id.loginButtonFB)
        loginButtonVK = findViewById(R.id.loginButtonVK)
        loginButtonFB.setDrawable(R.drawable.ic_fb_button)
        loginButtonVK.setDrawable(R.drawable.ic_vk_button)

        playerView = view.findViewById(R.id.playerView)

        // Window insets are routed to the bottom block only on versions where VersionChecker asks
        // for safe-area padding.
        if (VersionChecker.isApplySafeAreaPadding()) {
            loginBottomLinearLayout.setOnApplyWindowInsetsListener(
                WindowInsetsDispatcher(this, 4)
            )
        }

        initVideoPlayer()

        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this))

        // The same listener type serves both buttons and the agreement text, told apart by the
        // integer passed with this view.
        loginButtonFB.setOnClickListener(LoginClickListener(0, this))
        loginButtonVK.setOnClickListener(LoginClickListener(1, this))
        // Unchecking the switch makes both buttons unclickable, and checking it again restores
        // them. Either way any loading state and the white cover are cleared.
        switch.setOnCheckedChangeListener { _, isChecked -> setLoginButtonsEnabled(isChecked) }
        textView.setOnClickListener(LoginClickListener(2, this))


        val agreementText = resources.getString(R.string.policy_text)
        // The highlighted policy link is marked with {{ and }} in the resource text
        val start = agreementText.indexOf("{{")
        // Assumes exactly one {{ before one }}. For "Read {{Policy}} now", start is 5 and end is
        // 13. After both markers are removed, "Policy" spans 5 to 11, which is end - 2.
        val end = agreementText.indexOf("}}")
        val policyText = agreementText.replace("}}", "").replace("{{", "")
        val spannableBuilder = SpannableString(policyText)
        // The whole string is first coloured grey. The later spans over the link range sit on top
        // of it, so only the link shows the primary colour and the underline.
        spannableBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.minichat_grey_text_color
                )
            ), 0, spannableBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The closing marker shifts left by the two removed opening characters
        spannableBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            ), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(UnderlineSpan(), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableBuilder


        val welcomeToText = resources.getString(R.string.welcome_to)
        val appName = resources.getString(com.wang.avi.R.string.app_name)
        welcomeToMinichatTextView.text = "$welcomeToText $appName"

        loginButtonVK.setText(StringUtils.capFirstLetter(resources.getString(R.string.voiti_chieriez)) + " VK")
        loginButtonFB.textView.text = StringUtils.capFirstLetter(
            resources.getString(
                R.string.voiti_chieriez_facebook
            )
        )
        loginButtonFB.textView.typeface = FontLoader.load(
            context,
            "fonts/Roboto-Bold.ttf"
        )
        loginButtonVK.textView.typeface = FontLoader.load(
            context,
            "fonts/Roboto-Bold.ttf"
        )
        // This runs after all views are bound, because it reads and edits their layout params.
        applyResponsiveLayout()
    }

    /**
     * Despite its name, this also turns off each button's loading indicator and hides the white
     * cover every time, whatever the value of isEnabled.
     */
    fun setLoginButtonsEnabled(isEnabled: Boolean) {
        whiteBackground.visibility = View.GONE
        loginButtonFB.loading = false
        loginButtonFB.updateLayout()
        loginButtonVK.loading = false
        loginButtonVK.updateLayout()
        loginButtonFB.isClickable = isEnabled
        loginButtonVK.isClickable = isEnabled
    }


    /**
     * Cancels and purges any earlier timer so only one delayed task is ever pending. It then
     * schedules a DelayedUiTask on a fresh Timer after 2000 ms. That task runs on the Timer's
     * background thread, not the UI thread.
     */
    fun restartTimer() {
        timer?.let {
            it.cancel()
            it.purge()
            timer = null
        }

        timer = Timer().apply {
            schedule(DelayedUiTask(this@SocialLoginView, 1), 2000)
        }
    }


    /**
     * Safe to call repeatedly: it is a no-op while a player exists, so setVisibility(VISIBLE) can
     * call it on every show.
     */
    fun initVideoPlayer() {
        // Avoids building a second player over one that is not released yet.
        if (exoPlayer != null)
            return

        exoPlayer = SimpleExoPlayer.Builder(context).build()
        playerView.player = exoPlayer

        val rawDataSource = RawResourceDataSource(context)
        val dataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.video_square))
        // The source is opened so its uri is resolved, and closed once the media source is built.
        // If the uri is null, no media is set and the player is not prepared.
        rawDataSource.open(dataSpec)

        val dataSourceFactory =
            DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoOmeTV"))

        val videoSource: ProgressiveMediaSource? = rawDataSource.uri?.let {
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(
                    MediaItem.Builder()
                        .setUri(it)
                        .build()
                )
        }
        rawDataSource.close()
        videoSource?.let {
            exoPlayer?.setMediaSource(it)
            exoPlayer?.prepare()
        }

        // Controls are hidden and the clip repeats forever, so the video acts as a silent looping
        // backdrop once it is prepared.
        playerView.useController = false
        exoPlayer?.playWhenReady = true
        exoPlayer?.repeatMode = Player.REPEAT_MODE_ALL
    }

    /**
     * Both casts require the buttons to sit directly inside a LinearLayout. The margin edits are
     * not reassigned here; they take effect on the next layout pass, which updateButtonHeight
     * requests right after in applyResponsiveLayout.
     */
    fun updateButtonsOrientation(isVertical: Boolean) {
        val loginButtonVerticalMargin =
            resources.getDimensionPixelOffset(R.dimen.pt8)
        val loginButtonHorizontalMargin =
            resources.getDimensionPixelOffset(R.dimen.pt4)

        val lpFacebook = loginButtonFB.layoutParams as LinearLayout.LayoutParams
        val lpVk = loginButtonVK.layoutParams as LinearLayout.LayoutParams

        val button_container: LinearLayout =
            mainLayout.findViewById(R.id.constraintLayout3)

        // Vertical mode clears the side margins and gives only VK a pt8 top margin. bringToFront
        // moves VK to the end of the LinearLayout's children, so it is stacked below Facebook with
        // that gap.
        if (isVertical) {
            button_container.orientation = LinearLayout.VERTICAL

            lpVk.leftMargin = 0
            lpFacebook.rightMargin = 0
            lpVk.rightMargin = 0
            lpFacebook.leftMargin = 0
            lpVk.topMargin = loginButtonVerticalMargin
            lpFacebook.topMargin = 0
            loginButtonVK.bringToFront()
        } else {
            // Horizontal mode gives VK a pt4 right margin and Facebook a pt4 left margin, a pt8
            // gap in total. Moving Facebook to the end places it to the right of VK.
            button_container.orientation = LinearLayout.HORIZONTAL

            lpVk.rightMargin = loginButtonHorizontalMargin
            lpFacebook.leftMargin = loginButtonHorizontalMargin
            lpVk.topMargin = 0
            lpFacebook.topMargin = 0
            loginButtonFB.bringToFront()
        }
    }

    fun updateButtonHeight(isLarge: Boolean) {
        // Large mode is 72 dp and compact mode is 48 dp, converted to pixels. Reassigning the
        // params makes each button request a new layout.
        val loginButtonHeight = (if (isLarge) 72 else 48).toPx
        val lpVk = loginButtonVK.layoutParams as LinearLayout.LayoutParams
        lpVk.height = loginButtonHeight
        loginButtonVK.layoutParams = lpVk
        val lpFb = loginButtonFB.layoutParams as LinearLayout.LayoutParams
        lpFb.height = loginButtonHeight
        loginButtonFB.layoutParams = lpFb

        // Real heights are only trusted after a completed layout with nothing pending; otherwise
        // LoginLayoutListener is added and gets the same button height.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            val offsetHeight =
                loginButtonHeight + welcomeToMinichatTextView.height + bottomAgreementConstraintLayout.height
            // Free space is the bottom block's height minus the button, title and agreement
            // heights. For example, 600 - (144 + 60 + 100) = 296 px against 64 dp = 128 px at
            // density 2 takes this branch.
            if (loginBottomLinearLayout.height - offsetHeight > 64.toPx) {
                // With room to spare, the title is pinned low and the agreement high, each 32 dp
                // away from the centred buttons.
                val lp: ConstraintLayout.LayoutParams =
                    welcomeToMinichatTextView.layoutParams as ConstraintLayout.LayoutParams
                lp.verticalBias = 1f
                lp.bottomMargin = 32.toPx
                welcomeToMinichatTextView.layoutParams = lp

                val lp2: ConstraintLayout.LayoutParams =
                    bottomAgreementConstraintLayout.layoutParams as ConstraintLayout.LayoutParams
                lp2.verticalBias = 0f
                lp2.topMargin = 32.toPx
                bottomAgreementConstraintLayout.layoutParams = lp2
            } else {
                // Without enough room, both blocks return to centred bias with no margins.
                val lp: ConstraintLayout.LayoutParams =
                    welcomeToMinichatTextView.layoutParams as ConstraintLayout.LayoutParams
                lp.verticalBias = 0.5f
                lp.bottomMargin = 0
                welcomeToMinichatTextView.layoutParams = lp

                val lp2: ConstraintLayout.LayoutParams =
                    bottomAgreementConstraintLayout.layoutParams as ConstraintLayout.LayoutParams
                lp2.verticalBias = 0.5f
                lp2.topMargin = 0.toPx
                bottomAgreementConstraintLayout.layoutParams = lp2
            }
        } else
            addOnLayoutChangeListener(
                LoginLayoutListener(
                    loginButtonHeight,
                    this@SocialLoginView
                )
            )
    }

    fun applyResponsiveLayout() {
        // Reloading the constraints from the layout resources resets mainLayout and the bottom
        // block to their XML state before the button tweaks below.
        var rootConstraintSet = ConstraintSet()
        if (DeviceInfoUtil.isSmallSquare) {
            rootConstraintSet.load(context, R.layout.social_login_square_layout)
        } else {
            rootConstraintSet.load(context, R.layout.social_login_layout)
        }

        val bottomLoginLayout = ConstraintSet().apply {
            load(context, R.layout.social_login_bottom_view)
        }

        val orientation = resources.configuration.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        rootConstraintSet.applyTo(mainLayout)
        bottomLoginLayout.applyTo(loginBottomLinearLayout)

        when {
            // Tablets and small-square devices get large buttons, stacked only in landscape. Every
            // other device gets vertically stacked compact buttons, whatever its orientation.
            resources.getBoolean(R.bool.isTablet) || DeviceInfoUtil.isSmallSquare -> {
                updateButtonsOrientation(isLandscape)
                updateButtonHeight(true)

            }

            isLandscape -> {
                updateButtonsOrientation(isVertical = true)
                updateButtonHeight(false)
            }

            else -> {
                updateButtonsOrientation(isVertical = true)
                updateButtonHeight(false)
            }
        }

        // The white cover is hidden after every layout pass, as well as in setLoginButtonsEnabled.
        whiteBackground.visibility = View.GONE

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyResponsiveLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Returns when the width or the height is unchanged, or when either one is zero. The
        // layout is reapplied only when both dimensions change to nonzero values.
        if (w == oldw || h == oldh || w == 0 || h == 0)
            return

        applyResponsiveLayout()
    }

    /**
     * A zero count is ignored, and a value is applied only while onlineUsersView still reports
     * zero. Each applied value starts the delayed task again through restartTimer.
     */
    fun setOnline(online: Long) {
        if (online == 0L) return
        if (onlineUsersView.currentOnline != 0L) return
        onlineUsersView.setOnline(online)
        restartTimer()
    }

    /**
     * Visibility is mirrored to the player view. The player is built on VISIBLE and released on
     * INVISIBLE or GONE, so no decoder is held while the screen is hidden.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        playerView.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            initVideoPlayer()
        } else {
            exoPlayer?.let {
                // The player is stopped and released, playing or not, and dropped, so the next
                // visible call builds a new one.
                it.stop()
                it.release()
                exoPlayer = null
            }
        }
        // Every visibility change rechecks the switch. If it was unchecked, the change listener
        // fires and makes the buttons clickable again before the layout is reapplied.
        switch.isChecked = true
        applyResponsiveLayout()
    }
}
